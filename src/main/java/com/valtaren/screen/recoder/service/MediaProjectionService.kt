/*
 * Runs as a started, unbound service: every start re-posts the foreground notification, and the
 * type extra either toggles pause or asks for a new recording.
 */
package com.valtaren.screen.recoder.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.valtaren.screen.StartRecordEvent
import com.valtaren.screen.recoder.utils.MediaProjectionHelper
import org.greenrobot.eventbus.EventBus

/** Keeps the recording in the foreground with the engine's notification; its buttons come back here by "type". */
class MediaProjectionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val helper = MediaProjectionHelper.getInstance()
        // Skipped when no notification engine has been set, in which case the service never enters
        // the foreground.
        helper.notification()?.let { startForeground(MediaProjectionHelper.NOTIFICATION_ID, it) }
        when (intent?.getIntExtra("type", 0)) {
            1 -> if (helper.isRecording) helper.pauseMediaRecorder() else if (helper.isPause) helper.resumeMediaRecorder()
            2 -> EventBus.getDefault().post(StartRecordEvent())
        }
        // After the system kills it, the service is not restarted.
        return START_NOT_STICKY
    }
}
