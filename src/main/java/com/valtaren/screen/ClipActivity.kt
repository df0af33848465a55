/*
 * Trims the picked video: the thumbnail strip is built once, and args turns the two typed second
 * values into ffmpeg's -ss and -to options.
 */
package com.valtaren.screen

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ToastUtils
import com.valtaren.screen.adapter.ThumbnailAdapter
import java.io.File

/** Keeps the part between the start and end seconds; a strip shows a frame per second. */
class ClipActivity : VideoToolActivity("视频剪辑", R.layout.activity_clip) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One entry for each whole second of videoDuration, which is in ms: 12,500 ms gives 12
        // items, each the same video file.
        findViewById<RecyclerView>(R.id.rv_frames).adapter =
            ThumbnailAdapter(MutableList((video.videoDuration / 1000).toInt()) { File(video.videoPath!!) })
    }

    override fun args(): List<String>? {
        val start = findViewById<EditText>(R.id.et_start).text.toString().toIntOrNull() ?: 0
        val end = findViewById<EditText>(R.id.et_end).text.toString().toIntOrNull() ?: 0
        // Blank or non-numeric fields count as 0, so two blank fields give 0 and 0 and are
        // refused.
        if (end <= start) {
            ToastUtils.s(this, "结束时间要大于开始时间")
            return null
        }
        return listOf("-ss", "$start", "-to", "$end")
    }
}
