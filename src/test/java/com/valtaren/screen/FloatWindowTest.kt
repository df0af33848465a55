/*
 * Checks the draggable main float window that MainActivity shows through EasyFloat. The tests
 * cover the switch toggling it, a tap opening a three-float menu, dragging it into a bottom delete
 * area, and hiding it behind a filtered video player. Touches are sent straight to the float view,
 * and the main looper is idled after each one, so every handler has run before the next assertion.
 * The activity is built in the constructor after freshLibraries, and main is looked up again on
 * every access.
 */
package com.valtaren.screen

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.widget.BaseSwitchView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    /**
     * freshLibraries runs first inside the initializer; JUnit makes a new instance for each test,
     * so each test gets a fresh activity.
     */
    private val controller = freshLibraries().let { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity = controller.get()
    /**
     * A getter, not a stored value, so each use fetches the float currently registered under
     * FLOAT_TAG and fails if none is.
     */
    private val main get() = EasyFloat.getFloatView(activity.FLOAT_TAG)!!

    private fun touch(action: Int, x: Float, y: Float) {
        // Builds an event at the current uptime with down time 0 and no meta state, at x, y in the
        // float view's own coordinates.
        main.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        idle()
    }
    /**
     * Down then up at the same point with no move in between, which the float treats as a click.
     */
    private fun tap() {
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_UP, 10f, 10f)
    }
    /**
     * True for each of the three menu floats that is currently registered, in tag order.
     */
    private fun menuOpen() = listOf(activity.FLOAT_TAG1, activity.FLOAT_TAG2, activity.FLOAT_TAG3).map { EasyFloat.getFloatView(it) != null }

    @Test
    fun switchShowsAndHidesTheMainFloat() {
        idle()
        val switch = activity.findViewById<SwitchCompat>(R.id.switcher)
        val desc = activity.findViewById<TextView>(R.id.state_desc)
        assertTrue(switch.isChecked && main.isShown)
        switch.performClick()
        assertFalse(main.isShown)
        assertEquals("手机悬浮窗：关", desc.text)
        switch.performClick()
        assertTrue(main.isShown)
        assertEquals("手机悬浮窗：开", desc.text)
    }

    @Test
    fun clickOpensAndClosesTheMenu() {
        tap()
        assertEquals(listOf(true, true, true), menuOpen())
        // While the menu is open, the main float can't be dragged.
        assertFalse(EasyFloat.getConfig(activity.FLOAT_TAG)!!.dragEnable)
        tap()
        assertEquals(listOf(false, false, false), menuOpen())
    }

    @Test
    fun dropInTheDeleteAreaHidesTheFloatAndTurnsTheSwitchOff() {
        // Five pixels above the screen bottom, inside the delete area; the earlier move to y 100
        // stays above it.
        val bottom = activity.resources.displayMetrics.heightPixels - 5f
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 10f, 100f)
        // The delete area appears on the first drag move and is the only BaseSwitchView added
        // through the window manager.
        val area = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.filterIsInstance<BaseSwitchView>().single()
        val text = area.findViewById<TextView>(R.id.tv_delete)
        assertEquals("删除浮窗", text.text)
        touch(MotionEvent.ACTION_MOVE, 10f, bottom)
        assertEquals("松手删除", text.text)
        assertTrue(vibrator.isVibrating)
        // Lets 200 ms pass so that the vibration started on entering the area ends; the next move
        // stays inside and must not start another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        touch(MotionEvent.ACTION_MOVE, 12f, bottom)
        assertFalse(vibrator.isVibrating)
        touch(MotionEvent.ACTION_UP, 12f, bottom)
        // Dropping inside the area removes it from the window manager, hides the main float and
        // turns the switch and its label off.
        assertNull(area.parent)
        assertFalse(main.isShown)
        assertFalse(activity.findViewById<SwitchCompat>(R.id.switcher).isChecked)
        assertEquals("手机悬浮窗：关", activity.findViewById<TextView>(R.id.state_desc).text)
    }

    @Test
    fun filteredVideoPlayerHidesTheMainFloatWhileInFront() {
        // Pauses the main screen first so that the player becomes the resumed activity; the from
        // extra of 1 asks for the filtered mode.
        controller.pause()
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, Intent(activity, VideoPlayActivity::class.java).putExtra("from", 1)).setup()
        assertEquals(View.GONE, main.visibility)
        player.pause()
        controller.resume()
        assertEquals(View.VISIBLE, main.visibility)
    }
}
