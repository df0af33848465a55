package com.valtaren.screen.recoder.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valtaren.screen.recoder.interfaces.MediaProjectionNotificationEngine
import com.valtaren.screen.recoder.interfaces.MediaRecorderCallback

class MediaProjectionHelper private constructor() {
    companion object {
        private val instance = MediaProjectionHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    var isRecording = false
        private set
    var isPause = false
        private set
    private var notificationEngine: MediaProjectionNotificationEngine? = null

    fun setNotificationEngine(engine: MediaProjectionNotificationEngine) {
        notificationEngine = engine
    }

    fun startService(activity: Activity?, isGrant: Boolean) {}

    fun stopService(context: Context?) {}

    fun createVirtualDisplay(requestCode: Int, resultCode: Int, data: Intent?, screenCapture: Boolean, mediaRecorder: Boolean) {}

    fun startMediaRecorder(callback: MediaRecorderCallback?) {
        callback?.onFail("录屏不可用")
    }

    fun pauseMediaRecorder() {}

    fun resumeMediaRecorder() {}

    fun stopMediaRecorder() {}

    fun updateDesc(text: String) {}
}
