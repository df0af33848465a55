/*
 * Exercises two tools reached from the second tab: merging chosen videos with MergeVideoActivity
 * and stamping text on a picked image with ImageAddMarkActivity. Input media are generated with
 * ffmpeg into a temporary folder. For the merge, a ContentProvider registered under the media
 * authority answers the video picker's queries from the shared rows list. The merge result is
 * checked by probing the output duration, and the watermark by comparing pixels before and after.
 */
package com.valtaren.screen

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore.Video.Media.*
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valtaren.screen.main.MergeVideoActivity
import com.valtaren.screen.main.PictureResultActivity
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MergeAndMarkTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Robolectric's stand-in for the media database. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        // Builds a cursor with exactly the requested columns and fills it from rows by column
        // name; a column that a row lacks comes out null.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(p).apply { rows.forEach { row -> addRow(p!!.map { row[it] }) } }
        override fun getType(uri: Uri): String? = null
        // Writes are ignored: insert returns null, and delete and update report zero rows.
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * Shared by the provider and the test; cleared at the start of the merge test before rows
         * are added.
         */
        val rows = ArrayList<Map<String, Any>>()
    }

    /**
     * -y lets ffmpeg overwrite an existing output file.
     */
    private fun ff(vararg args: String) = ffmpeg("-y", *args)

    /**
     * Resets the libraries and opens MainActivity on the second tab, where the tool icons live.
     */
    private fun tools(): MainActivity {
        freshLibraries()
        return mainOnTab(R.id.menu2)
    }

    @Test
    fun mergesChosenVideosAndRefusesFewerThanTwo() {
        Robolectric.setupContentProvider(Media::class.java, "media")
        rows.clear()
        // Two clips of 2 and 3 seconds at 160x120 and 15 fps with a sine tone. Each gets a media
        // row with id 1 or 2, its duration in milliseconds and its real size.
        for ((i, d) in listOf(2, 3).withIndex()) {
            val f = tmp.newFile("v$i.mp4")
            ff("-f", "lavfi", "-i", "testsrc=d=$d:s=160x120:r=15", "-f", "lavfi", "-i", "sine=d=$d", f.path)
            rows += mapOf(_ID to i + 1, DISPLAY_NAME to f.name, DATA to f.path, DURATION to d * 1000L, SIZE to f.length())
        }
        val main = tools()
        main.findViewById<View>(R.id.iv_tool4).performClick()
        val merge = Robolectric.buildActivity(MergeVideoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Opens the video picker, taps the listed rows by adapter position, confirms, and hands
        // the picker's result back to the merge screen.
        fun choose(vararg taps: Int) {
            merge.findViewById<View>(R.id.btn_add).performClick()
            val request = shadowOf(merge).nextStartedActivity
            val lists = Robolectric.buildActivity(VideoListsActivity::class.java, request).setup().get()
            idle()
            val list = lists.findViewById<RecyclerView>(R.id.video_list)
            for (t in taps) list.findViewHolderForAdapterPosition(t)!!.itemView.performClick().also { idle() }
            lists.findViewById<View>(R.id.btn_confirm).performClick()
            shadowOf(merge).receiveResult(request, shadowOf(lists).resultCode, shadowOf(lists).resultIntent)
        }
        choose(1, 1, 0) // the second tap unmarks row 1: only the 2 s video comes back
        merge.findViewById<View>(R.id.btn_merge).performClick()
        assertEquals("请至少选择两个视频", ShadowToast.getTextOfLatestToast())

        // Adding row 1 again gives two clips of 2 s and 3 s, so the merged output should run about
        // 5 s.
        choose(1)
        merge.findViewById<View>(R.id.btn_merge).performClick()
        var played: Intent? = null
        // Merging runs in real time outside the looper, so this polls every 100 ms for up to a
        // minute until the player is started.
        val end = System.currentTimeMillis() + 60_000
        while (played == null && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle()
            played = shadowOf(merge).nextStartedActivity
        }
        assertEquals(VideoPlayActivity::class.java.name, played!!.component!!.className)
        assertFalse(played.hasExtra("from"))
        // ffprobe prints only the container duration in seconds; the check allows 0.3 s of slack
        // around 5.0.
        val duration = ffmpeg("-show_entries", "format=duration", "-of", "csv=p=0", played.getStringExtra("videoPath")!!, tool = "ffprobe")
        assertEquals(5.0, String(duration).trim().toDouble(), 0.3)
    }

    @Test
    fun watermarksThePickedImageAndRefusesEmptyText() {
        val png = tmp.newFile("in.png")
        // A single blue 200x100 frame saved as a PNG.
        ff("-f", "lavfi", "-i", "color=blue:s=200x100", "-frames:v", "1", png.path)
        val main = tools()
        main.findViewById<View>(R.id.iv_tool2).performClick()
        // Calls the picker's result listener directly, with the generated file as the chosen
        // image.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = png.path }))
        // The newest start (the listener's) comes first, before the picker's own.
        val mark = Robolectric.buildActivity(ImageAddMarkActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // With the text field empty, the mark button only toasts.
        mark.findViewById<View>(R.id.btn_mark).performClick()
        assertEquals("请输入水印文字", ShadowToast.getTextOfLatestToast())

        mark.findViewById<EditText>(R.id.et_mark).setText("MARK")
        mark.findViewById<View>(R.id.btn_mark).performClick()
        val result = shadowOf(mark).nextStartedActivity
        assertEquals(PictureResultActivity::class.java.name, result.component!!.className)
        assertFalse(result.hasExtra("from"))
        val path = result.getStringExtra(PictureResultActivity.IMG_PATH)!!
        // The marked copy is written under the app's filesDir.
        assertTrue(path.startsWith(mark.filesDir.path))
        // Decodes the source and the result into bitmaps for the pixel checks below.
        val (before, after) = listOf(png.path, path).map { File(it).inputStream().use(BitmapFactory::decodeStream) }
        // The text sits at the bottom left; the top right corner stays as it was.
        assertTrue((0 until 100).any { x -> (50 until 100).any { y -> before.getPixel(x, y) != after.getPixel(x, y) } })
        assertEquals(before.getPixel(199, 0), after.getPixel(199, 0))
    }
}
