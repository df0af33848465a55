package com.valtaren.screen.recoder

import androidx.core.app.NotificationCompat
import com.valtaren.screen.App

class NotificationHelper private constructor() {
    companion object {
        private val instance = NotificationHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    fun createSystem(): NotificationCompat.Builder = NotificationCompat.Builder(App.getApp(), "record")
}
