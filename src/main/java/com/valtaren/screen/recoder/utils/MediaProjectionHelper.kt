/*
 * Drives screen recording as one shared object. startService starts the foreground service and,
 * when access is not yet granted, asks for capture consent; the consent result goes to
 * createVirtualDisplay, which keeps the projection. startMediaRecorder then prepares a
 * MediaRecorder and mirrors the screen into its surface. Pause and resume toggle the two flags,
 * stopMediaRecorder releases everything and reports the file, and all results reach the single
 * stored callback.
 */
package com.valtaren.screen.recoder.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.valtaren.screen.App
import com.valtaren.screen.R
import com.valtaren.screen.recoder.interfaces.MediaProjectionNotificationEngine
import com.valtaren.screen.recoder.interfaces.MediaRecorderCallback
import com.valtaren.screen.recoder.service.MediaProjectionService
import java.io.File

/** Records the screen: the projection granted in MainActivity feeds a virtual display drawn into a MediaRecorder. */
class MediaProjectionHelper private constructor() {
    companion object {
        const val NOTIFICATION_ID = 1
        private val instance = MediaProjectionHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * isRecording and isPause are never both true; both false means idle or a failed start.
     */
    var isRecording = false
        private set
    var isPause = false
        private set
    private var notificationEngine: MediaProjectionNotificationEngine? = null
    private var projection: MediaProjection? = null
    private var recorder: MediaRecorder? = null
    private var display: VirtualDisplay? = null
    private var file: File? = null
    private var callback: MediaRecorderCallback? = null

    fun setNotificationEngine(engine: MediaProjectionNotificationEngine) {
        notificationEngine = engine
    }

    internal fun notification(): Notification? = notificationEngine?.getNotification()

    private fun manager() = App.getApp().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

    fun startService(activity: Activity?, isGrant: Boolean) {
        activity ?: return
        // The service starts before consent is asked, so it is already in the foreground when
        // getMediaProjection runs, which recent Android versions require.
        ContextCompat.startForegroundService(activity, Intent(activity, MediaProjectionService::class.java))
        if (!isGrant) activity.startActivityForResult(manager().createScreenCaptureIntent(), 10086)
    }

    fun stopService(context: Context?) {
        context?.stopService(Intent(context, MediaProjectionService::class.java))
    }

    /** Keeps the projection of the consent result; each recording draws it into its recorder through a virtual display. */
    fun createVirtualDisplay(requestCode: Int, resultCode: Int, data: Intent?, screenCapture: Boolean, mediaRecorder: Boolean) {
        // A null data returns before the assignment, so any earlier projection is kept.
        projection = manager().getMediaProjection(resultCode, data ?: return)?.apply {
            // Recent Android versions refuse createVirtualDisplay on a projection with no
            // registered callback, so an empty callback is added.
            registerCallback(object : MediaProjection.Callback() {}, null)
        }
    }

    fun startMediaRecorder(callback: MediaRecorderCallback?) {
        this.callback = callback
        val metrics = App.getApp().resources.displayMetrics
        val file = File(App.getApp().filesDir, "${System.currentTimeMillis()}.mp4")
        try {
            val recorder = MediaRecorder()
            // MediaRecorder needs this order: source, then format, then encoder, size and rates,
            // then output file and prepare; the surface exists only after prepare.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels)
            // 5 * 1024 * 1024 is 5,242,880 bits per second.
            recorder.setVideoEncodingBitRate(5 * 1024 * 1024)
            recorder.setVideoFrameRate(30)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            // A missing projection makes this throw, and the catch turns that into onFail like any
            // other setup error.
            display = projection!!.createVirtualDisplay(
                "record", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null
            )
            recorder.start()
            // Fields are set only after start succeeds, so a failed start leaves the helper idle.
            this.recorder = recorder
            this.file = file
            isRecording = true
            isPause = false
        } catch (e: Exception) {
            // Reported once the caller has finished starting, so its idle look is what stays.
            Handler(Looper.getMainLooper()).post { callback?.onFail("录屏失败：${e.message}") }
        }
    }

    fun pauseMediaRecorder() {
        // With no recorder, the elvis returns before any flag or callback changes.
        recorder?.pause() ?: return
        isRecording = false
        isPause = true
        callback?.onPause()
    }

    fun resumeMediaRecorder() {
        recorder?.resume() ?: return
        isRecording = true
        isPause = false
        callback?.onResume()
    }

    fun stopMediaRecorder() {
        val recorder = recorder ?: return
        // Clearing the field first makes a second stop return at once.
        this.recorder = null
        isRecording = false
        isPause = false
        try {
            // stop throws when no valid data was recorded, for instance right after start; onFail
            // is then reported instead of onSuccess.
            recorder.stop()
        } catch (e: RuntimeException) {
            callback?.onFail("录屏失败：${e.message}")
            return
        } finally {
            // Runs on both paths, even after the catch returns, so the recorder and display are
            // always released.
            recorder.release()
            display?.release()
        }
        callback?.onSuccess(file!!)
    }

    /** Shows the text in the notification's remote_desc and posts it again. */
    fun updateDesc(text: String) {
        val notification = notification() ?: return
        // A fresh notification is built from the engine on each call. A null contentView leaves
        // the text unset, but the notification is still posted under NOTIFICATION_ID, replacing
        // the service's one.
        notification.contentView?.setTextViewText(R.id.remote_desc, text)
        (App.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, notification)
    }
}
