/*
 * Gives every screen a top bar helper; initTopBar reads top_bar from the current layout, so it
 * must run after setContentView, and each call adds another back button.
 */
package com.valtaren.screen

import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.QMUITopBar

open class BaseActivity : AppCompatActivity() {
    /** The layout's top_bar: its title and a back button that closes the screen. */
    fun initTopBar(title: String?) {
        val topBar = findViewById<QMUITopBar>(R.id.top_bar)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setImageResource(R.drawable.back)
        backButton.setOnClickListener { finish() }
        topBar.setTitle(title)
    }
}
