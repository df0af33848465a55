/*
 * Collects videos over repeated visits to the picker and keeps them in the adapter's data in the
 * order added. On btn_merge it builds one ffmpeg filter_complex command, which playFfmpegOutput
 * runs and plays.
 */
package com.valtaren.screen.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ToastUtils
import com.tool.ffmpeglib.entity.VideoEntity
import com.valtaren.screen.BaseActivity
import com.valtaren.screen.R
import com.valtaren.screen.VideoListsActivity
import com.valtaren.screen.playFfmpegOutput
import com.valtaren.screen.adapter.VideoListsAdapter

/**
 * Joins the chosen videos in order, each scaled and padded to 640x360, and plays the result.
 */
class MergeVideoActivity : BaseActivity() {
    private val adapter = VideoListsAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge_video)
        initTopBar("视频合并")
        val videoList = findViewById<RecyclerView>(R.id.video_list)
        videoList.layoutManager = GridLayoutManager(this, 3)
        videoList.adapter = adapter
        findViewById<View>(R.id.btn_add).setOnClickListener {
            // Request code 1 is the one onActivityResult checks; a cancelled pick adds nothing.
            startActivityForResult(Intent(this, VideoListsActivity::class.java), 1)
        }
        findViewById<View>(R.id.btn_merge).setOnClickListener { merge() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            adapter.addData(data.getParcelableArrayListExtra<VideoEntity>(VideoListsActivity.VIDEO_ENTITY)!!)
        }
    }

    private fun merge() {
        val videos = adapter.data
        // Joining needs two or more inputs; with fewer, only a toast is shown.
        if (videos.size < 2) {
            ToastUtils.s(this, "请至少选择两个视频")
            return
        }
        val args = ArrayList<String>()
        val filter = StringBuilder()
        val parts = StringBuilder()
        for ((i, video) in videos.withIndex()) {
            args += listOf("-i", video.videoPath!!)
            // concat needs the same size, pixel aspect and frame rate in every part, so each
            // picture is fitted inside 640x360, padded to centre it, and set to square pixels and
            // 30 fps.
            filter.append("[$i:v]scale=640:360:force_original_aspect_ratio=decrease,pad=640:360:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30[v$i];")
            // Audio is brought to 44100 Hz stereo for the same reason; each input must have a
            // sound stream for its [i:a] label to resolve.
            filter.append("[$i:a]aformat=sample_rates=44100:channel_layouts=stereo[a$i];")
            parts.append("[v$i][a$i]")
        }
        // With two videos the graph ends [v0][a0][v1][a1]concat=n=2:v=1:a=1[v][a], and the -map
        // options select those two outputs.
        filter.append("${parts}concat=n=${videos.size}:v=1:a=1[v][a]")
        args += listOf("-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]")
        playFfmpegOutput(args, "合并中")
    }
}
