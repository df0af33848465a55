/*
 * Previews an image whose file path arrives in the IMG_PATH extra and records it in the cache
 * table unless the intent carries a non-negative "from" value. The user can also copy the image
 * into the system gallery, and saving triggers an interstitial ad through AdSdk. As a
 * NativeExpressAdListener, the activity renders the first loaded express ad and shows it as an
 * interaction ad once rendering succeeds.
 */
package com.valtaren.screen.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.luck.picture.lib.tools.ToastUtils
import com.valtaren.screen.BaseActivity
import com.valtaren.screen.R
import com.valtaren.screen.RefreshEvent
import com.valtaren.screen.ad.AdSdk
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.CacheFileDao
import com.qmuiteam.qmui.widget.QMUITopBar
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date

class PictureResultActivity : BaseActivity(), TTAdNative.NativeExpressAdListener {
    companion object {
        /**
         * Extra key under which callers pass the file path of the image to show.
         */
        const val IMG_PATH: String = "data:image_path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic_result)
        val topBar = findViewById<QMUITopBar>(R.id.top_bar)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setImageResource(R.drawable.back)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        topBar.setTitle("图片预览")
        val imagePath = intent.getStringExtra(IMG_PATH)
        Glide.with(this)
            .load(File(imagePath))
            .into(findViewById<ImageView>(R.id.result_cover))
        cacheData(imagePath!!)
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            AdSdk.getInstance().showInterAd(this, true)
            // The toast is shown before the copy below, whatever the copy's outcome.
            ToastUtils.s(this, "保存成功请在相册查看")
            try {
                // Copies the file into the gallery with its file name as the title and no
                // description; a missing file is caught and only logged.
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    imagePath,
                    File(imagePath).name,
                    null
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // Asks the media scanner to index the original file so it also shows up in media
            // queries.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                        File(imagePath)
                    )
                )
            )
        }
    }

    private fun cacheData(path: String) {
        // -1 is the default when no "from" extra is given, and any negative value stores a new
        // entry, so callers pass a value of 0 or more to skip storing.
        val from = intent.getIntExtra("from", -1)
        if (from < 0) {
            val toBeStored = CacheFile()
            toBeStored.filePath = path
            // The time is stored as local-time text in yyyy-MM-dd HH:mm:ss form, and the entry
            // gets type 0.
            toBeStored.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            toBeStored.type = 0
            CacheFileDao(this).add(toBeStored)
            // Posted after the row is added, so subscribers that read the cache see the new entry.
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    override fun onError(code: Int, message: String?) {

    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // Only the first ad of a non-empty list is used; a null or empty list is ignored.
        if (null != ads && ads.size > 0) {
            val ad = ads[0]
            ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {

                }

                override fun onAdShow(view: View?, type: Int) {

                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {

                }


                // The interaction ad appears only after a successful render; the other callbacks
                // do nothing.
                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    ad.showInteractionExpressAd(this@PictureResultActivity)
                }

                override fun onAdDismiss() {
                }

            })
            // Rendering starts after the listener is attached, so the render callbacks reach it.
            ad.render()
        }
    }
}
