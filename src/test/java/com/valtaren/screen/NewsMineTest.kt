/*
 * Checks the news tab and the items of the mine tab, each of which opens an activity, a web page,
 * a toast or a share chooser. Helpers turn the last started intent into a running activity, read
 * the URL its web view loaded, and unwrap the text sent through a chooser. A last test checks that
 * the clean item empties the history table and makes the empty image appear.
 */
package com.valtaren.screen

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.CacheFileDao
import com.valtaren.screen.utils.UrlConst
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsMineTest {
    @Before fun fresh() = freshLibraries()
    private fun tab(id: Int) = mainOnTab(id)
    /**
     * Advances the main looper by ms; with the default of 0 it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Builds and sets up activity c from the intent that from last started; fails if none was
     * started.
     */
    private fun <T : android.app.Activity> next(from: android.app.Activity, c: Class<T>) =
        Robolectric.buildActivity(c, shadowOf(from).nextStartedActivity).setup().get()
    private fun webUrl(from: android.app.Activity) =
        shadowOf(next(from, WebPage::class.java).findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    /**
     * Expects a chooser and returns the text of the share intent wrapped inside it.
     */
    private fun sent(from: android.app.Activity) = shadowOf(from).nextStartedActivity.run {
        assertEquals(Intent.ACTION_CHOOSER, action)
        getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun newsListOpensATipFromTheAssets() {
        val main = tab(R.id.menu3)
        val list = main.findViewById<RecyclerView>(R.id.news_list)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val url = webUrl(main)
        assertEquals("file:///android_asset/tip1.html", url)
        // Opening the asset throws if the file isn't bundled, so this proves the page exists.
        main.assets.open(url.removePrefix("file:///android_asset/")).close()
    }

    @Test
    fun mineItems() {
        val main = tab(R.id.menu4)
        main.findViewById<View>(R.id.item_about).performClick()
        assertEquals("一键录屏王 v1.0", next(main, AboutActivity::class.java).findViewById<TextView>(R.id.tv_version).text)
        main.findViewById<View>(R.id.item_privacy).performClick()
        assertEquals(UrlConst.getAppPrivacy(), webUrl(main))
        main.assets.open("privacy.html").close()
        main.findViewById<View>(R.id.item_update).performClick()
        // The update answer arrives after a delay, so half a second is run before the toast is
        // read.
        idle(500)
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast())
        main.findViewById<View>(R.id.item_share).performClick()
        assertEquals("应用市场搜索《一键录屏王》下载体验", sent(main))

        main.findViewById<View>(R.id.item_feedback).performClick()
        val feedback = next(main, FeedbackActivity::class.java)
        Thread.sleep(1500) // ToastUtils drops a toast within 1.5 s of the last
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // An empty submission must not start the share chooser.
        assertNull(shadowOf(feedback).nextStartedActivity)
        feedback.findViewById<EditText>(R.id.et_feedback).setText("很好用")
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("很好用", sent(feedback))
    }

    @Test
    fun cleanEmptiesTheHistory() {
        // A record exists before the tab opens, so the empty image starts hidden.
        CacheFileDao(org.robolectric.RuntimeEnvironment.getApplication()).add(CacheFile().apply { filePath = "/a.mp4" })
        val main = tab(R.id.menu4)
        val empty = main.findViewById<View>(R.id.iv_empty)
        assertEquals(View.GONE, empty.visibility)
        main.findViewById<View>(R.id.item_clean).performClick()
        idle(500)
        assertEquals(View.VISIBLE, empty.visibility)
        val dao = CacheFileDao(main)
        assertEquals(0, dao.queryForAll().size)
        dao.add(CacheFile())
        // After cleaning, the next record gets id 1, so ids start over.
        assertEquals(1, dao.queryForAll()[0].id)
    }
}
