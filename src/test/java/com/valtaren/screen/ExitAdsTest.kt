/*
 * Drives the main screen under Robolectric to check the exit prompt on back, and that ad and
 * analytics calls happen. The activity is built lazily on first use, so it always comes after
 * freshLibraries in the @Before step and, in the ad test, after logging is switched on. The exit
 * test answers the prompt twice, cancelling and then quitting. The ad test counts ad views on the
 * record and home tabs, then counts shows across three actions.
 */
package com.valtaren.screen

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.umeng.commonsdk.UMConfigure
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaren.screen.main.HomeFragment
import com.valtaren.screen.main.PictureResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved picture
class ExitAdsTest {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    @Before fun fresh() = freshLibraries()
    /**
     * Presses back, checks that the latest dialog carries the exit prompt, taps the button
     * labelled text and expects the dialog to close.
     */
    private fun answer(text: String) {
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(findText(dialog.window!!.decorView, "是否要退出当前应用？") != null)
        findText(dialog.window!!.decorView, text)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backAsksBeforeExit() {
        answer("取消")
        // Running queued work after cancelling proves that nothing delayed finishes the activity.
        idle()
        assertFalse(main.isFinishing)
        answer("退出") // the looper is not idled: the delayed exitProcess must not run
        assertTrue(main.isFinishing)
    }

    @Test
    fun adsReachTheirListeners() {
        // Must come before the first use of main, because the lazy activity setup is what runs
        // UMConfigure.init, and its log lines are matched below.
        UMConfigure.setLogEnabled(true)
        assertEquals(1, main.findViewById<FrameLayout>(R.id.ad_container).childCount)
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").any { it.msg.contains("common version") }) // UMConfigure.init ran
        // Selecting the second tab brings in HomeFragment, whose own ad_container must also hold
        // one ad view.
        main.findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu2
        idle()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }.requireView()
        assertEquals(1, home.findViewById<FrameLayout>(R.id.ad_container).childCount)

        // The count is read before three steps: the reward ad on iv_start, the back press and the
        // save in PictureResultActivity. Together they must add exactly 3.
        val shown = TTAdSdk.shown
        main.findViewById<View>(R.id.iv_start).performClick() // the reward ad
        main.onBackPressed()
        // Built with the bundled cover image path so that the save button has a picture to work
        // on.
        val picture = Robolectric.buildActivity(PictureResultActivity::class.java,
            Intent().putExtra(PictureResultActivity.IMG_PATH, "src/main/assets/cover.png")).setup().get()
        picture.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(shown + 3, TTAdSdk.shown)
    }
}
