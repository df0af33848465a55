/*
 * Gives VideoToolActivity reverse filters for picture and sound, with no choice asked.
 */
package com.valtaren.screen

/** Plays the video backwards, picture and sound. */
class MultiReverseActivity : VideoToolActivity("视频倒放") {
    override fun args() = listOf("-vf", "reverse", "-af", "areverse")
}
