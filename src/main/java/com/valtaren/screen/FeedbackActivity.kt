/*
 * Sends typed feedback as plain text through whichever app the user picks from the system share
 * chooser.
 */
package com.valtaren.screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.luck.picture.lib.tools.ToastUtils

class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initTopBar("意见反馈")
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_feedback).text.toString()
            // Only a fully empty field is refused; text made only of spaces passes isEmpty and is
            // sent.
            if (text.isEmpty()) {
                ToastUtils.s(this, "请输入反馈内容")
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // The chooser makes the user pick the sending app on every submit.
            startActivity(Intent.createChooser(intent, "意见反馈"))
        }
    }
}
