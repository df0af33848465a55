/*
 * Loads the given link into a WebView under the shared top bar; a missing link extra throws at the
 * non-null assertion.
 */
package com.valtaren.screen

import android.os.Bundle
import android.webkit.WebView

/** Shows the page of extra "data:link" under the title of extra "data:title". */
class WebPage : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initTopBar(intent.getStringExtra("data:title"))
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("data:link")!!)
    }
}
