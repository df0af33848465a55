/*
 * Runs screen recording end to end on MainActivity. The steps are the reward ad, storage
 * permission, screen-capture consent, countdown, recording with pause and resume, stop, and the
 * history record. The tests also cover the notification buttons of MediaProjectionService and the
 * refusal toasts. The two shadows at the top are installed through @Config for every test in the
 * class. Rx timers run on a TestScheduler installed before the activity is built, so seconds()
 * moves recording time by hand. The MediaProjectionHelper singleton is stopped after each test so
 * that no recording carries over.
 */
package com.valtaren.screen

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.luck.picture.lib.tools.ToastUtils
import com.lzf.easyfloat.EasyFloat
import com.valtaren.screen.model.CacheFileDao
import com.valtaren.screen.recoder.service.MediaProjectionService
import com.valtaren.screen.recoder.utils.MediaProjectionHelper
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Robolectric has no media projection: the consent hands out a projection whose display is a plain virtual display. */
@Implements(MediaProjectionManager::class)
class ShadowProjectionManager {
    /**
     * Ignores the result code and data and returns a bare MediaProjection, whose calls the next
     * shadow handles.
     */
    @Implementation
    fun getMediaProjection(resultCode: Int, data: Intent): MediaProjection = Shadow.newInstanceOf(MediaProjection::class.java)
}

@Implements(MediaProjection::class)
class ShadowProjection {
    /**
     * No-op, so registered callbacks are never called.
     */
    @Implementation
    fun registerCallback(callback: MediaProjection.Callback, handler: Handler?) {}

    /**
     * Forwards to DisplayManager, which takes surface before flags; the callback and handler are
     * dropped.
     */
    @Implementation
    fun createVirtualDisplay(name: String, w: Int, h: Int, dpi: Int, flags: Int, surface: Surface?, c: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay =
        RuntimeEnvironment.getApplication().getSystemService(DisplayManager::class.java).createVirtualDisplay(name, w, h, dpi, surface, flags)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProjectionManager::class, ShadowProjection::class])
class RecordTest {
    /**
     * Field order matters: the scheduler handler is set and the libraries are reset before
     * controller builds the activity below.
     */
    private val clock = TestScheduler().also { s ->
        RxJavaPlugins.setComputationSchedulerHandler { s }
        freshLibraries()
    }
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val app = activity.application
    private val helper = MediaProjectionHelper.getInstance()

    @After
    fun reset() {
        // Stops a recording that a test left running, since the helper is a shared singleton.
        if (helper.isRecording || helper.isPause) helper.stopMediaRecorder()
        RxJavaPlugins.reset()
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun seconds(n: Long) = clock.advanceTimeBy(n, TimeUnit.SECONDS).also { idle() }
    private fun float(tag: String) = EasyFloat.getFloatView(tag)
    private fun toast(action: () -> Unit): String? {
        // Pushes ToastUtils' last toast time far into the past so that its throttle can't drop the
        // toast this call expects.
        ReflectionHelpers.setStaticField(ToastUtils::class.java, "lastToastTime", -99999L)
        action()
        idle()
        return ShadowToast.getTextOfLatestToast()
    }
    /**
     * Runs the service's create and start command with intent and start id 1, then idles.
     */
    private fun service(intent: Intent) = Robolectric.buildService(MediaProjectionService::class.java, intent).create().startCommand(0, 1).get().also { idle() }

    /** Past the reward ad, with storage granted and screen capture accepted, through the countdown. */
    private fun record() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // The first tap passes the reward ad; the second asks for screen capture.
        click(R.id.iv_start)
        click(R.id.iv_start)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(10086, consent.requestCode)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        idle()
        // One second into the countdown, the timer float reads 3; four more seconds end it, and
        // recording starts.
        seconds(1)
        assertEquals("3", float(activity.FLOAT_TAG_TIME)!!.findViewById<TextView>(R.id.tv_float_timer).text)
        seconds(4)
        assertTrue(helper.isRecording)
        assertEquals("录制中...", text(R.id.tv_record_state))
    }

    @Test
    fun recordPauseResumeStopSavesTheVideoToHistory() {
        record()
        val timer = float(activity.FLOAT_TAG)!!.findViewById<TextView>(R.id.tv_count_timer)
        // Two seconds of recording read 2s; while paused, two more seconds leave it at 2s.
        seconds(2)
        assertEquals("2s", timer.text)
        click(R.id.item1)
        assertEquals("继续" to "暂停中..", text(R.id.tv_re_state) to text(R.id.tv_record_state))
        seconds(2)
        assertEquals("2s", timer.text)
        click(R.id.item1)
        assertEquals("暂停" to "录制中...", text(R.id.tv_re_state) to text(R.id.tv_record_state))
        // Stop saves a type 1 record whose path is an .mp4 under filesDir.
        click(R.id.item3)
        val saved = CacheFileDao(activity).queryForAll().last()
        assertEquals(1, saved.type)
        assertTrue(saved.filePath!!.startsWith(activity.filesDir.path) && saved.filePath!!.endsWith(".mp4"))
        assertEquals("开始录制", text(R.id.tv_record_state))
        // The video float then opens the player on the saved file.
        float(activity.FLOAT_TAG_VIDEO)!!.performClick()
        assertEquals(saved.filePath, shadowOf(activity).nextStartedActivity.getStringExtra("videoPath"))
    }

    @Test
    fun notificationButtonsPauseResumeStartAndGoHome() {
        record()
        // Starting the recording launched MediaProjectionService, which must post a foreground
        // notification.
        assertNotNull(shadowOf(service(shadowOf(app).nextStartedService)).lastForegroundNotification)
        // Inflates the last notification's RemoteViews into a real view so that its texts and
        // buttons can be read.
        val desc = { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentView.apply(app, FrameLayout(app)) }
        val view = desc()
        assertEquals("录屏中...", view.findViewById<TextView>(R.id.remote_desc).text)
        // Clicking a remote button sends a start intent; running the service on that intent makes
        // the button act.
        val press = { id: Int -> view.findViewById<View>(id).performClick(); service(shadowOf(app).nextStartedService) }
        press(R.id.remote_pause)
        assertTrue(helper.isPause)
        press(R.id.remote_pause)
        assertTrue(helper.isRecording)
        view.findViewById<View>(R.id.remote_home).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        click(R.id.item3)
        // After stop, the notification's description is empty.
        assertEquals("", desc().findViewById<TextView>(R.id.remote_desc).text.toString())
        // The start button begins a new countdown, shown by the timer float.
        press(R.id.remote_start)
        assertNotNull(float(activity.FLOAT_TAG_TIME))
    }

    @Test
    fun refusals() {
        // Pause and stop before any recording only toast.
        assertEquals("还没开始录制", toast { click(R.id.item1) })
        assertEquals("还没开始录制", toast { click(R.id.item3) })
        record()
        // A start request of type 2 while recording is refused with a toast.
        val start = Intent(app, MediaProjectionService::class.java).putExtra("type", 2)
        assertEquals("正在录制中请结束后重新打开", toast { service(start) })
        click(R.id.item3)
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        click(R.id.iv_start)
        val asked = shadowOf(activity).lastRequestedPermission
        // Denied results of -1 for both permissions bring up the storage toast.
        assertEquals("请允许获取存储权限", toast { activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { -1 }) })
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        repeat(2) { // a denial, then a start made at once, leave iv_start working
            click(R.id.iv_start)
            assertNotNull(float(activity.FLOAT_TAG_TIME))
            seconds(5)
            click(R.id.item3)
        }
    }

    @Test
    fun destroyedScreenLeavesTheEventBus() {
        val record = activity.supportFragmentManager.fragments.filterIsInstance<RecordFragment>()[0]
        controller.destroy()
        // Destroying the activity must unregister both it and RecordFragment from the default
        // EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity) || EventBus.getDefault().isRegistered(record))
    }
}
