/*
 * Hosts HistoryFragment over the whole content area.
 */
package com.valtaren.screen

import android.os.Bundle

class HistoryAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, HistoryFragment()).commit()
        }
    }
}
