/*
 * Empty defaults let a listener override only the recording events it needs.
 */
package com.valtaren.screen.recoder.interfaces

import java.io.File

/** Receives the state changes of a screen recording. */
open class MediaRecorderCallback {
    open fun onPause() {}
    open fun onResume() {}
    open fun onSuccess(file: File) {}
    open fun onFail(message: String) {}
}
