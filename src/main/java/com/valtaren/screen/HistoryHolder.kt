/*
 * Binds one history record to a list row and sets up its gestures. Tapping opens the file in an
 * image or video viewer if it still exists on disk. A long press asks for confirmation, deletes
 * the record through CacheFileDao and posts a RefreshEvent so a registered HistoryFragment reloads
 * its list.
 */
package com.valtaren.screen

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.valtaren.screen.main.PictureResultActivity
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.CacheFileDao
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import org.greenrobot.eventbus.EventBus
import java.io.File

class HistoryHolder(var view: View) : RecyclerView.ViewHolder(view) {
    fun setData(file: CacheFile?) {
        view.findViewById<TextView>(R.id.tv_file_name).text = file?.filePath
        view.findViewById<TextView>(R.id.tv_time).text = file?.time
        Glide.with(view).load(File(file?.filePath))
            .into(view.findViewById<ImageView>(R.id.iv_cover))
        // Listeners are set again on every bind and capture this call's file, so a recycled row
        // acts on the record it now shows.
        view.setOnLongClickListener {
            val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(view.context)
            builder.setMessage("是否删除这条记录？")
            builder.addAction(
                QMUIDialogAction("取消") { dialog, action -> dialog.dismiss() }
            )
            builder.addAction(
                QMUIDialogAction("删除") { dialog, action ->
                    CacheFileDao(view.context).delete(file)
                    // The row does not update itself here; the posted event makes subscribed
                    // fragments re-query the DAO.
                    EventBus.getDefault().post(RefreshEvent())
                    dialog.dismiss()
                }
            )
            builder.create().show()
            true
        }
        view.setOnClickListener {
            if (File(file?.filePath).exists()) {
                // Type 0 opens the image viewer and type 1 the video player; any other type does
                // nothing on tap.
                if (file?.type == 0) {
                    val intent = Intent(view.context, PictureResultActivity::class.java)
                    intent.putExtra("data:image_path", file.filePath)
                    intent.putExtra("from", 1)
                    view.context.startActivity(intent)
                }
                if (file?.type == 1) {
                    val intent = Intent(view.context, VideoPlayActivity::class.java)
                    intent.putExtra("videoPath", file.filePath)
                    intent.putExtra("isExternalPreviewVideo", true)
                    intent.putExtra("from", 1)
                    view.context.startActivity(intent)
                }
            } else {
                ToastUtils.s(view.context, "缓存文件背删除")
            }
        }
    }
}
