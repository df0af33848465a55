/*
 * Keeps the running Application reachable statically; getApp throws if it is called before
 * onCreate has stored it.
 */
package com.valtaren.screen

import android.app.Application

class App : Application() {
    companion object {
        private lateinit var app: App

        @JvmStatic
        fun getApp(): App = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
    }
}
