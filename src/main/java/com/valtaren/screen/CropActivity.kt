/*
 * Offers three crops; on a 1920x1080 video, 4:3 keeps 1440x1080 and 1:1 keeps 1080x1080.
 */
package com.valtaren.screen

/** The largest centred w:h part of the picture, in even sizes. */
private fun crop(w: Int, h: Int) = listOf("-vf", "crop='trunc(min(iw,ih*$w/$h)/2)*2':'trunc(min(ih,iw*$h/$w)/2)*2'")

class CropActivity : ChoiceToolActivity("视频裁剪", mapOf("1:1" to crop(1, 1), "4:3" to crop(4, 3), "16:9" to crop(16, 9)))
