package com.valtaren.screen

import android.os.Bundle
import android.webkit.WebView
import com.qmuiteam.qmui.widget.QMUITopBar

/** Shows the page of extra "data:link" under the title of extra "data:title". */
class WebPage : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val topBar = findViewById<QMUITopBar>(R.id.top_bar)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setImageResource(R.drawable.back)
        backButton.setOnClickListener { finish() }
        topBar.setTitle(intent.getStringExtra("data:title"))
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("data:link")!!)
    }
}
