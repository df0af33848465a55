/*
 * Shows one still frame per video file, choosing the frame by row position so that row n shows the
 * frame at n seconds. Glide decodes each frame from the file and keeps the decoded image in its
 * disk cache.
 */
package com.valtaren.screen.adapter

import android.media.MediaMetadataRetriever
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaren.screen.R
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 视频缩略图列表展示
 */
class ThumbnailAdapter(data: MutableList<File>) :
    BaseQuickAdapter<File, BaseViewHolder>(R.layout.adapter_thumbnail, data) {
    /**
     * Seconds between the frames shown by consecutive rows.
     */
    private val FRAME_INTERVAL_TIME_S = 1
    override fun convert(helper: BaseViewHolder, item: File) {
        // Frame time in microseconds, for example row 3 gives 3 × 1 s = 3,000,000 µs.
        // OPTION_CLOSEST asks for the frame nearest that time rather than the nearest sync frame,
        // and dontTransform leaves the frame uncropped.
        val requestOptions = RequestOptions.frameOf(
            TimeUnit.SECONDS.toMicros((helper.layoutPosition * FRAME_INTERVAL_TIME_S).toLong())
        ).set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontTransform()
        Glide.with(context)
            .load(item)
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.video_thumb))
    }

}
