/*
 * Shares one helper that prepares recording notifications on the low-importance "record" channel,
 * named after the app.
 */
package com.valtaren.screen.recoder

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valtaren.screen.App
import com.valtaren.screen.R

class NotificationHelper private constructor() {
    companion object {
        private val instance = NotificationHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    /** A builder on the app's own channel, which is created first so the notification can be posted. */
    fun createSystem(): NotificationCompat.Builder {
        // Needs App.onCreate to have run; creating the channel again on later calls only updates
        // the existing channel.
        val app = App.getApp()
        NotificationManagerCompat.from(app).createNotificationChannel(
            NotificationChannelCompat.Builder("record", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(app.getString(R.string.app_name)).build()
        )
        // The returned builder already targets "record" and carries the small icon that a posted
        // notification must have.
        return NotificationCompat.Builder(app, "record").setSmallIcon(R.drawable.ic_float_func1)
    }
}
