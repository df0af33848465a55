/*
 * Gives the video tools one flow: the base activity loads the first picked video. On btn_start it
 * asks the subclass for output options, puts -i and the input path in front, and hands the list to
 * playFfmpegOutput. ChoiceToolActivity takes those options from the checked radio button, and
 * MergeVideoActivity calls playFfmpegOutput directly.
 */
package com.valtaren.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tool.ffmpeglib.FFmpegCmd
import com.tool.ffmpeglib.entity.VideoEntity
import java.io.File

/**
 * What the video tools share: the top bar, the picked video's cover, and btn_start, which runs
 * ffmpeg on the video into a new .mp4 in the files folder and opens it in VideoPlayActivity.
 */
abstract class VideoToolActivity(private val name: String, private val layout: Int = R.layout.activity_video_tool) :
    BaseActivity() {
    /**
     * Set in onCreate before any click; subclasses may read it only after calling super.onCreate,
     * as ClipActivity does.
     */
    lateinit var video: VideoEntity

    /** ffmpeg's output options for the user's choice; null when the choice is refused. */
    abstract fun args(): List<String>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        initTopBar(name)
        // Needs a non-empty VIDEO_ENTITY list in the intent; only the first video is used.
        video = intent.getParcelableArrayListExtra<VideoEntity>(VideoListsActivity.VIDEO_ENTITY)!![0]
        Glide.with(this).load(File(video.videoPath!!)).into(findViewById<ImageView>(R.id.iv_cover))
        findViewById<View>(R.id.btn_start).setOnClickListener {
            // A null from args does nothing, with no dialog and no run. MultiReverseActivity's
            // command, for example, becomes -i in.mp4 -vf reverse -af areverse, followed by the
            // output path.
            args()?.let { playFfmpegOutput(listOf("-i", video.videoPath!!) + it, "处理中") }
        }
    }
}

/**
 * Runs ffmpeg with [args] into a new .mp4 in the files folder under a loading dialog showing
 * [tipWord], then plays it; a failure shows its message.
 */
fun Activity.playFfmpegOutput(args: List<String>, tipWord: String) {
    // The millisecond timestamp names the output in the app's external files folder, and its path
    // becomes ffmpeg's last argument.
    val output = File(getExternalFilesDir(null), "${System.currentTimeMillis()}.mp4")
    val dialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
        .setTipWord(tipWord).create()
    dialog.show()
    FFmpegCmd.execute((args + output.path).toTypedArray(), object : FFmpegCmd.OnCmdListener {
        override fun onSuccess() {
            dialog.dismiss()
            // No "from": the player stores the output in the history.
            startActivity(Intent(this@playFfmpegOutput, VideoPlayActivity::class.java).putExtra("videoPath", output.path))
        }

        override fun onFailure(message: String) {
            dialog.dismiss()
            ToastUtils.s(this@playFfmpegOutput, message)
        }
    })
}

/** A tool whose choice is one of [options] (label to ffmpeg's options), shown as radio buttons in rg_choice. */
abstract class ChoiceToolActivity(name: String, private val options: Map<String, List<String>>) :
    VideoToolActivity(name) {
    private lateinit var group: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        group = findViewById(R.id.rg_choice)
        // Ids run from 1 in map order, so id minus 1 indexes options; mapOf keeps insertion order,
        // so labels and values stay paired.
        options.keys.forEachIndexed { i, label -> group.addView(RadioButton(this).apply { id = i + 1; text = label }) }
        // Checking id 1 means args never sees an empty group's -1, which would index -2.
        group.check(1)
    }

    override fun args() = options.values.elementAt(group.checkedRadioButtonId - 1)
}
