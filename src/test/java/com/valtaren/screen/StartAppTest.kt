/*
 * Starts MainActivity under Robolectric and checks the first screen: the record fragment with its
 * history child, and the bottom bar's four titles. It then draws the whole window into a 1080×1920
 * bitmap, saves it and prints every visible text. Last, it selects each tab in turn and checks
 * which fragment is showing. freshLibraries must run before the activity is built. idle after each
 * tab change lets queued fragment transactions finish before visible looks.
 */
package com.valtaren.screen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtaren.screen.main.HomeFragment
import com.valtaren.screen.main.MineFragment
import com.valtaren.screen.news.NewsFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start; run alone it is the README's start command (screen text and target/start.png). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    /**
     * single throws when there is no added, unhidden fragment in fragment_content, or more than
     * one, so a tab switch that leaves two fragments shown fails here.
     */
    private fun visible(activity: MainActivity): Fragment =
        activity.supportFragmentManager.fragments.single { it.isAdded && !it.isHidden && it.id == R.id.fragment_content }

    /**
     * Walks the tree depth first, in child order. A TextView counts only if its text isn't blank
     * and isShown holds for it and every ancestor; buttons and edit fields are TextViews, so they
     * count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun opensOnTheRecordTabAndSwitchesTabs() {
        freshLibraries()
        val activity = mainOnTab(R.id.menu1)
        assertTrue(activity.application is App)
        val record = visible(activity)
        assertTrue(record is RecordFragment)
        assertTrue(record.childFragmentManager.findFragmentById(R.id.fm_container) is HistoryFragment)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_bar)
        val titles = (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() }
        // The first item, menu1, is titled 首页, yet the fragment it shows is RecordFragment.
        assertEquals(listOf("首页", "工具", "资讯", "我的"), titles)

        val root = activity.window.decorView
        // Measuring and laying out at exactly 1080×1920 before drawing makes the drawn window fill
        // the bitmap, which has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the test JVM's working directory; mkdirs does nothing if the
        // folder already exists.
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: " + texts(root).joinToString(" | "))

        // menu1 comes last, so the loop also checks the return to the first tab after visiting the
        // others.
        for ((id, type) in listOf(R.id.menu2 to HomeFragment::class.java, R.id.menu3 to NewsFragment::class.java,
                R.id.menu4 to MineFragment::class.java, R.id.menu1 to RecordFragment::class.java)) {
            nav.selectedItemId = id
            idle()
            assertTrue(type.isInstance(visible(activity)))
        }
    }
}
