/*
 * Lists VideoEntity items, each with a formatted duration, a size, a selection mark and a preview
 * loaded from the video path. Row clicks go to one optional listener, which is set through
 * setOnItemClickListener. Until a listener is set, clicks do nothing.
 */
package com.valtaren.screen.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaren.screen.R
import com.valtaren.screen.utils.TimeUtil
import com.tool.ffmpeglib.entity.VideoEntity
import com.tool.ffmpeglib.util.VideoUitls

/**
 * 视频列表
 */
class VideoListsAdapter(data: MutableList<VideoEntity>) :
    BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.adapter_video_lists, data) {
    private var mOnItemClickListener: OnItemClickListener? = null
    override fun convert(helper: BaseViewHolder, item: VideoEntity) {
        helper
            .setText(R.id.tv_duration, TimeUtil.format(item.videoDuration))
            .setVisible(R.id.iv_select, item.isSelect)
            .setText(R.id.tv_size, VideoUitls.getSize(item.videoSize))
        Glide.with(context).load(item.videoPath).into(helper.getView<ImageView>(R.id.iv))
        // The position is read when the click happens, through adapterPosition, so it accounts for
        // moves or removals made after the row was bound.
        helper.itemView.setOnClickListener(View.OnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(helper.adapterPosition, item)
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: VideoEntity)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

}
