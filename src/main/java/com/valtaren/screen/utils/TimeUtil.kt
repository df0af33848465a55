/*
 * Turns milliseconds into zero-padded minutes and seconds, dropping leftover milliseconds: 125900
 * gives 125 s, shown as 02:05.
 */
package com.valtaren.screen.utils

import java.util.Locale

object TimeUtil {
    /** Milliseconds as "mm:ss". */
    @JvmStatic
    fun format(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
