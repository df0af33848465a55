/*
 * Builds the "mine" settings page by wiring each row to an action once the view exists. The about,
 * feedback and privacy rows start activities, with privacy opening WebPage with a fixed title and
 * the URL from UrlConst. Clearing the cache empties the cache_file_info table and then posts a
 * RefreshEvent. The update row only shows a timed message, and the share row sends plain text
 * through a chooser.
 */
package com.valtaren.screen.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.valtaren.screen.AboutActivity
import com.valtaren.screen.FeedbackActivity
import com.valtaren.screen.R
import com.valtaren.screen.RefreshEvent
import com.valtaren.screen.WebPage
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.DatabaseHelp
import com.valtaren.screen.utils.UrlConst
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus

class MineFragment: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView relies on requireView, which throws until onCreateView has returned a view, so
        // it has to run here or later.
        initView()
    }
    private fun initView(){

        requireView().findViewById<TextView>(R.id.tv_app_name).setText("一键录屏王")
        requireView().findViewById<LinearLayout>(R.id.item_about).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,AboutActivity::class.java))
            }
        })
        requireView().findViewById<LinearLayout>(R.id.item_privacy).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,WebPage::class.java).apply {
                    putExtra("data:title", "隐私与政策")
                    putExtra("data:link", UrlConst.getAppPrivacy())
                })
            }
        })
        requireView().findViewById<LinearLayout>(R.id.item_feedback).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,FeedbackActivity::class.java))
            }
        })
        requireView().findViewById<LinearLayout>(R.id.item_clean).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val tipDialog = QMUITipDialog.Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("清理中...")
                    .create()
                tipDialog.show()
                // Both statements run synchronously on the click thread before the timer starts,
                // so the delay below only controls how long the loading tip stays up.
                val dao = DatabaseHelp.getHelp(context).getDao(CacheFile::class.java)
                // Removes every cached record; this code does not touch the files themselves.
                dao.executeRaw("delete from cache_file_info")
                // Resets the AUTOINCREMENT counter that SQLite keeps in sqlite_sequence, so new
                // rows start again from id 1 instead of continuing after the deleted ones.
                dao.executeRaw("update sqlite_sequence SET seq = 0 where name ='cache_file_info'")

                // Handler() binds to the current thread's looper, which is the main thread for a
                // click, so the dismiss and toast run on the UI thread after 500 ms.
                Handler().postDelayed({
                    tipDialog.dismiss()
                    Toast.makeText(activity, "清理成功", Toast.LENGTH_LONG).show()
                    // Tells RefreshEvent subscribers that the cache changed; PictureResultActivity
                    // posts the same event after adding an entry.
                    EventBus.getDefault().post(RefreshEvent())
                }, 500)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.item_update).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val tipDialog = QMUITipDialog.Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("检查中...")
                    .create()
                tipDialog.show()
                // No version lookup happens here: the tip shows for 500 ms and then the same fixed
                // message appears every time.
                Handler().postDelayed({
                    tipDialog.dismiss()
                    Toast.makeText(activity, "当前为最新版本", Toast.LENGTH_LONG).show()
                }, 500)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.item_share).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, "应用市场搜索《一键录屏王》下载体验")
                // 设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(intent, "应用分享"))
            }
        })
    }
}
