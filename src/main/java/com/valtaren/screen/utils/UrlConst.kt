/*
 * Holds URL constants; its one entry points a web view at a bundled asset file.
 */
package com.valtaren.screen.utils

object UrlConst {
    /** The privacy page shipped in the app's assets. */
    @JvmStatic
    fun getAppPrivacy() = "file:///android_asset/privacy.html"
}
