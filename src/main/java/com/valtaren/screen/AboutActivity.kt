/*
 * Fills the About screen: once the shared top bar is set, tv_version shows the app's label, a
 * space, then "v" and the installed versionName.
 */
package com.valtaren.screen

import android.os.Bundle
import android.widget.TextView

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initTopBar("关于")
        val name = packageManager.getApplicationLabel(applicationInfo)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_version).text = "$name v$version"
    }
}
