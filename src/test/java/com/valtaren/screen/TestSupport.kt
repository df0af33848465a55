/*
 * Helpers the screen tests share. A test calls freshLibraries first, then mainOnTab to get a
 * started MainActivity, and then idle after each action so that work posted to the main thread
 * runs before it asserts. The view search and the ffmpeg runner inspect screens and media from
 * outside the app.
 */
package com.valtaren.screen

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.tools.DoubleUtils
import com.luck.picture.lib.tools.ToastUtils
import java.nio.ByteBuffer
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Runs every task already queued on the paused main looper. Work that other threads post
 * afterwards needs another call.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Clears what libraries keep between the tests of one JVM (PictureSelector's toast and click gaps,
 * the subscribers of earlier tests' screens on EventBus), and loads native graphics' JNI constants
 * on the test thread before Glide's threads do (else the JVM can abort). Call before the first screen.
 */
fun freshLibraries() {
    // -99999 puts the last toast and the last click far in the past, so a test's first toast or
    // click is not dropped as too soon after one from an earlier test.
    ReflectionHelpers.setStaticField(ToastUtils::class.java, "lastToastTime", -99999L)
    ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", -99999L)
    ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
}

/** The app started, on the bottom bar's tab [id]. */
fun mainOnTab(id: Int): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
    // Setting selectedItemId fires the bar's listener as a tap would; idle then lets the fragment
    // switch complete.
    it.findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = id
    idle()
}

/** The view under [view] that shows [text]. */
fun findText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    // Depth first, so the first match in child order wins. Only exact whole-text matches count,
    // and hidden views count as well.
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}

/** Runs Debian's ffmpeg (or [tool]) and returns what it prints. */
fun ffmpeg(vararg args: String, tool: String = "ffmpeg"): ByteArray =
    ProcessBuilder(listOf(tool, "-v", "error") + args).start().inputStream.readBytes()
