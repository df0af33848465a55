/*
 * Builds the video picker: it reads every video row from MediaStore into VideoEntity items and
 * shows them in a three-column grid. The marks live on the items themselves, so the confirm button
 * only has to filter them.
 */
package com.valtaren.screen

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tool.ffmpeglib.entity.VideoEntity
import com.valtaren.screen.adapter.VideoListsAdapter

/**
 * Lists the device's videos; a tap marks or unmarks one, 确定 returns the marked ones under
 * VIDEO_ENTITY.
 */
class VideoListsActivity : BaseActivity() {
    companion object {
        const val VIDEO_ENTITY = "video_entity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_lists)
        initTopBar("选择视频")
        val videos = ArrayList<VideoEntity>()
        // The column order fixes the cursor indexes 0 to 4 read below, matching VideoEntity's id,
        // name, path, duration and size.
        val columns = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE
        )
        // A null cursor leaves the list empty; use closes the cursor even if reading fails.
        contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)?.use {
            while (it.moveToNext()) {
                videos.add(VideoEntity(it.getInt(0), it.getString(1), it.getString(2), it.getLong(3), it.getLong(4), false))
            }
        }
        val adapter = VideoListsAdapter(videos)
        adapter.setOnItemClickListener(object : VideoListsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: VideoEntity) {
                // Flipping the flag on the shared item and refreshing only that cell keeps the
                // grid and the returned result in step.
                data.isSelect = !data.isSelect
                adapter.notifyItemChanged(position)
            }
        })
        val videoList = findViewById<RecyclerView>(R.id.video_list)
        videoList.layoutManager = GridLayoutManager(this, 3)
        videoList.adapter = adapter
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // An empty pick still returns RESULT_OK, with an empty list.
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(VIDEO_ENTITY, ArrayList(videos.filter { it.isSelect })))
            finish()
        }
    }
}
