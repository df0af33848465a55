/*
 * Covers the history list of picture and video records stored through CacheFileDao. The tests
 * cover records added by the two viewers, taps that reopen a file, long-press deletion, the full
 * HistoryAct screen and saving a picture to the gallery. Helpers write real files into filesDir,
 * seed the table, open MainActivity and read the rows of the list embedded in RecordFragment. The
 * tall h1200dp screen lets every row be laid out, since rows() only sees attached children. Each
 * idle advances the main looper clock by two seconds so that posted and delayed work has finished.
 */
package com.valtaren.screen

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.valtaren.screen.main.PictureResultActivity
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.CacheFileDao
import java.io.File
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryTest {
    private val app = RuntimeEnvironment.getApplication()
    @Before fun fresh() = freshLibraries()
    private val dao get() = CacheFileDao(app)
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    /**
     * Writes a 4x4 PNG to the same a.png on each call, so repeated calls return one path and
     * overwrite the file.
     */
    private fun png() = File(app.filesDir, "a.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path
    /**
     * Creates a file that exists but holds only the text v; the tests check paths and the player's
     * state, not decoding.
     */
    private fun mp4() = File(app.filesDir, "b.mp4").apply { writeText("v") }.path
    /**
     * type 0 marks a picture and 1 a video, as the viewers record them in the first test.
     */
    private fun add(path: String, t: Int) = dao.add(CacheFile().apply { filePath = path; type = t; time = "t" })
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    /**
     * The list lives in the child fragment in fm_container inside the first RecordFragment.
     */
    private fun list(a: MainActivity) = a.supportFragmentManager.fragments.filterIsInstance<RecordFragment>()[0]
        .childFragmentManager.findFragmentById(R.id.fm_container)!!.requireView()
    /**
     * Child order need not match screen order, so rows are sorted from top to bottom.
     */
    private fun rows(v: View) = v.findViewById<RecyclerView>(R.id.history_list).run { (0 until childCount).map { getChildAt(it) } }.sortedBy { it.top }
    private fun picture(i: Intent) = Robolectric.buildActivity(PictureResultActivity::class.java, i).setup().get()
    private fun video(i: Intent) = Robolectric.buildActivity(VideoPlayActivity::class.java, i).setup().get()

    @Test
    fun viewersRecordNewestOnTopAndEmptyImageGoes() {
        val v = list(main())
        // The embedded list hides its own top bar and shows the empty image while the table is
        // empty.
        assertEquals(View.GONE, v.findViewById<View>(R.id.top_bar).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.iv_empty).visibility)
        val p = png(); val m = mp4()
        picture(Intent(app, PictureResultActivity::class.java).putExtra(PictureResultActivity.IMG_PATH, p))
        video(Intent(app, VideoPlayActivity::class.java).putExtra("videoPath", m))
        idle()
        assertEquals(View.GONE, v.findViewById<View>(R.id.iv_empty).visibility)
        // The picture was opened first, so its record is older. Rows read video then picture,
        // while the DAO returns insertion order, giving types 0 then 1.
        assertEquals(listOf(m, p), rows(v).map { it.findViewById<TextView>(R.id.tv_file_name).text.toString() })
        assertEquals(listOf(0, 1), dao.queryForAll().map { it.type })
    }

    @Test
    fun tapOpensViewersWithoutNewRecordOrToastsMissingFile() {
        // Inserted in the order png, mp4, missing file, so the newest-first rows destructure as
        // gone, vid, pic.
        add(png(), 0); add(mp4(), 1); add(File(app.filesDir, "gone.png").path, 0)
        val a = main()
        val (gone, vid, pic) = rows(list(a))
        // Tapping the record whose file no longer exists must raise the missing-file toast.
        gone.performClick()
        assertEquals("缓存文件背删除", ShadowToast.getTextOfLatestToast())
        pic.performClick()
        // Opening from history must start the viewer with an intent it accepts; no new record may
        // result, as the unchanged count of 3 below checks.
        picture(shadowOf(a).nextStartedActivity)
        vid.performClick()
        val player = video(shadowOf(a).nextStartedActivity).findViewById<VideoView>(R.id.video_view)
        // mp4() rewrites the same file and returns its path, which gives the expected value.
        assertEquals(mp4(), shadowOf(player).videoPath)
        assertEquals(true, player.isPlaying)
        assertEquals(3, dao.queryForAll().size)
    }

    @Test
    fun longPressDeletesOnlyAfterConfirm() {
        add(png(), 0)
        val v = list(main())
        // The first round cancels and must keep the record; the second confirms and removes it,
        // leaving the empty image shown.
        for (button in listOf("取消", "删除")) {
            rows(v)[0].performLongClick()
            val d = ShadowDialog.getLatestDialog()
            findText(d.window!!.decorView, "是否删除这条记录？")!!
            findText(d.window!!.decorView, button)!!.performClick()
            idle()
        }
        assertEquals(0, dao.queryForAll().size)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.iv_empty).visibility)
    }

    @Test
    fun viewMoreOpensHistoryActAndBackClosesIt() {
        add(png(), 0)
        val a = main()
        a.findViewById<View>(R.id.view_more).performClick()
        val h = Robolectric.buildActivity(HistoryAct::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val bar = h.findViewById<QMUITopBar>(R.id.top_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("历史记录", bar.title.toString())
        assertEquals(1, rows(bar.parent as View).size)
        val f = h.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>()[0]
        // Detach then attach destroys and rebuilds the fragment's view; the refresh below must
        // reach the new view, not the old one.
        h.supportFragmentManager.beginTransaction().detach(f).commitNow()
        h.supportFragmentManager.beginTransaction().attach(f).commitNow()
        add(png(), 0)
        EventBus.getDefault().post(RefreshEvent()) // a re-created list view still refreshes
        idle()
        assertEquals(2, rows(f.requireView()).size)
        h.findViewById<View>(R.id.qmui_topbar_item_left_back).performClick()
        assertEquals(true, h.isFinishing)
    }

    @Test
    fun pictureViewerSavesToGallery() {
        val p = png()
        val a = picture(Intent(app, PictureResultActivity::class.java).putExtra(PictureResultActivity.IMG_PATH, p))
        val iv = a.findViewById<ImageView>(R.id.result_cover)
        // The image loads off the main thread, so this polls for up to about two seconds of real
        // time (100 checks of 20 ms), idling the looper between checks.
        repeat(100) { if (iv.drawable == null) { Thread.sleep(20); idle() } }
        assertNotNull(iv.drawable)
        a.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("保存成功请在相册查看", ShadowToast.getTextOfLatestToast())
        // Saving inserts into the external image collection and then broadcasts a media scan.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.contentResolver).insertStatements[0].uri)
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).broadcastIntents.last().action)
    }
}
