/*
 * Plays one file with VideoView and standard playback controls. For tool results it also adds a
 * video row to the history and asks the history lists to reload.
 */
package com.valtaren.screen

import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.CacheFileDao
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

/** Plays the video in "videoPath" and, unless opened with "from", records it in the history. */
class VideoPlayActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        initTopBar("视频播放")
        val videoPath = intent.getStringExtra("videoPath")
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoPath(videoPath)
        videoView.start()
        // Without the extra, the default -1 records the file; any value of 0 or more, such as 0,
        // skips recording.
        if (intent.getIntExtra("from", -1) < 0) {
            val cacheFile = CacheFile()
            cacheFile.filePath = videoPath
            cacheFile.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            cacheFile.type = 1
            CacheFileDao(this).add(cacheFile)
            EventBus.getDefault().post(RefreshEvent())
        }
    }
}
