/*
 * Lets the app supply the recording notification that the service posts.
 */
package com.valtaren.screen.recoder.interfaces

import android.app.Notification

/** Builds the notification the projection service shows. */
interface MediaProjectionNotificationEngine {
    fun getNotification(): Notification
}
