/*
 * Drives each video tool end to end. open makes the input video with ffmpeg and starts the app on
 * the tools tab. It then taps the tool's button, hands the picked video straight to
 * PictureSelector's result listener and builds the activity that this started. run taps start and
 * polls until the player activity is launched. The command runs ffmpeg on another thread and
 * reports back through the main looper, so run sleeps and idles in turn. Each output is checked by
 * size, duration, frame size or first pixel colour.
 */
package com.valtaren.screen

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Each tool from its button on the 工具 tab, on a 4 s video made with ffmpeg, its output checked with ffprobe or ffmpeg. */
@RunWith(RobolectricTestRunner::class)
class VideoToolsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own temp file; ffmpeg's -y
     * in open overwrites it.
     */
    private val input = File.createTempFile("video", ".mp4").path

    /** The first pixel of each frame of a video, as RGB. */
    private fun pixels(vararg a: String) =
        ffmpeg(*a, "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").map { it.toInt() and 255 }

    /** Picks a video of [src] with the tool's button [id] and opens the tool; [choice] is its radio button. */
    private fun open(id: Int, src: String = "testsrc=d=4", choice: Int = 0): Activity {
        // Two lavfi inputs: src gives the video stream and a 4 s sine wave the audio track, both
        // muxed into input.
        ffmpeg("-y", "-f", "lavfi", "-i", src, "-f", "lavfi", "-i", "sine=d=4", input)
        freshLibraries()
        val main = mainOnTab(R.id.menu2)
        main.findViewById<View>(id).performClick()
        // Calls the selector's static result listener directly instead of showing a picker. The
        // button click before this must have installed it, or listener is null and this line
        // throws.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            realPath = input; duration = 4000; size = File(input).length()
        }))
        val next = shadowOf(main).nextStartedActivity
        shadowOf(main).clearNextStartedActivities()
        // The class comes from the intent's component name, and building with that same intent
        // keeps its extras. choice clicks the radio button at that index; a tool without rg_choice
        // skips the click.
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            .apply { findViewById<RadioGroup?>(R.id.rg_choice)?.getChildAt(choice)?.performClick() }
    }

    /** Runs the tool and waits for the player; the output's path. */
    private fun run(tool: Activity): String {
        tool.findViewById<View>(R.id.btn_start).performClick()
        // 600 polls of 50 ms give the tool about 30 s. After that the test fails with the latest
        // toast's text, which shows what the tool reported if it toasted.
        repeat(600) {
            val next = shadowOf(tool).nextStartedActivity
            if (next != null) {
                assertEquals(VideoPlayActivity::class.java.name, next.component!!.className)
                assertFalse(next.hasExtra("from"))
                return next.getStringExtra("videoPath")!!
            }
            Thread.sleep(50)
            // Runs the callback posted from the ffmpeg thread; that callback is what starts the
            // player.
            idle()
        }
        throw AssertionError(ShadowToast.getTextOfLatestToast())
    }

    /**
     * csv=p=0 drops the section name, so only the values are printed, comma-separated: for example
     * 320,180 or 2.000000.
     */
    private fun probe(out: String, vararg a: String) =
        String(ffmpeg(*a, "-of", "csv=p=0", out, tool = "ffprobe")).trim()

    @Test
    fun clipKeepsStartToEnd() {
        val clip = open(R.id.iv_tool1)
        // The frame strip has 4 items for the 4 s input.
        assertEquals(4, clip.findViewById<RecyclerView>(R.id.rv_frames).adapter!!.itemCount)
        clip.findViewById<EditText>(R.id.et_start).setText("1")
        clip.findViewById<EditText>(R.id.et_end).setText("3")
        // Keeping 1 s to 3 s leaves 2 s; the 0.1 s tolerance allows for container and keyframe
        // rounding.
        assertEquals(2.0, probe(run(clip), "-show_entries", "format=duration").toDouble(), 0.1)
    }

    @Test
    fun clipRefusesEndNotAfterStart() {
        val clip = open(R.id.iv_tool1)
        clip.findViewById<EditText>(R.id.et_start).setText("2")
        clip.findViewById<EditText>(R.id.et_end).setText("2")
        clip.findViewById<View>(R.id.btn_start).performClick()
        idle()
        assertEquals("结束时间要大于开始时间", ShadowToast.getTextOfLatestToast())
        // Nothing was started, because the tool refused before running ffmpeg.
        assertNull(shadowOf(clip).nextStartedActivity)
    }

    @Test
    fun compressLowIsSmaller() {
        // Picks the third radio button; the test only needs the output to have fewer bytes than
        // the input.
        assertTrue(File(run(open(R.id.iv_tool3, choice = 2))).length() < File(input).length())
    }

    @Test
    fun cropIsCentred16To9() {
        val out = run(open(R.id.iv_tool6, choice = 2))
        // testsrc defaults to 320×240, so a centred 16:9 crop keeps the full width and 320×9/16 =
        // 180 rows.
        assertEquals("320,180", probe(out, "-select_streams", "v", "-show_entries", "stream=width,height"))
    }

    @Test
    fun filterNegates() {
        // Negating 0x3060C0 channel by channel gives 255−0x30 = 0xCF, 255−0x60 = 0x9F and 255−0xC0
        // = 0x3F.
        val out = run(open(R.id.iv_tool5, "color=0x3060C0:d=4", 2))
        assertNear(listOf(0xCF, 0x9F, 0x3F), pixels("-i", out))
    }

    @Test
    fun reverseStartsWithTheLastFrame() {
        val out = run(open(R.id.iv_tool8, "color=white:d=4,fade=in:d=4"))
        // The input fades from black to white over 4 s, so its last frame is the brightest. -sseof
        // -0.1 reads only the last 0.1 s, and takeLast(3) keeps the final frame's RGB, which must
        // match the reversed output's first frame.
        assertNear(pixels("-sseof", "-0.1", "-i", input).takeLast(3), pixels("-i", out))
    }

    /** The first colour of [b] is [a], give or take rounding. */
    private fun assertNear(a: List<Int>, b: List<Int>) = a.zip(b).forEach { (x, y) -> assertTrue("$a != ${b.take(3)}", Math.abs(x - y) <= 6) }
}
