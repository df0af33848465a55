package com.valtaren.screen

import android.os.Bundle
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBar

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val topBar = findViewById<QMUITopBar>(R.id.top_bar)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setImageResource(R.drawable.back)
        backButton.setOnClickListener { finish() }
        topBar.setTitle("关于")
        val name = packageManager.getApplicationLabel(applicationInfo)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_version).text = "$name v$version"
    }
}
