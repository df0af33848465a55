// Stand-in for the video library ffmpeglib (com.tool.ffmpeglib): a small working replacement.
package com.tool.ffmpeglib.util

import java.util.Locale

object VideoUitls {
    /** A byte count as text: B, KB, MB or GB with one decimal. */
    @JvmStatic
    fun getSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${size}B" else String.format(Locale.US, "%.1f%s", value, units[unit])
    }
}
