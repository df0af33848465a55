/*
 * Watermarks a picked image: the path comes from the first picker entry, Glide shows a preview,
 * and btn_mark draws the text and opens the saved result in PictureResultActivity.
 */
package com.valtaren.screen

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.tool.ffmpeglib.entity.VideoEntity
import com.valtaren.screen.main.PictureResultActivity
import java.io.File

/**
 * Draws the typed text on the picked image and saves it as a PNG in the app's files folder.
 */
class ImageAddMarkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_add_mark)
        initTopBar("图片水印")
        // The intent must carry a non-empty VIDEO_ENTITY list; only its first entry's path is
        // used.
        val imagePath = intent.getParcelableArrayListExtra<VideoEntity>(VideoListsActivity.VIDEO_ENTITY)!![0].videoPath!!
        Glide.with(this).load(File(imagePath)).into(findViewById<ImageView>(R.id.iv_image))
        findViewById<View>(R.id.btn_mark).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_mark).text.toString()
            if (text.isEmpty()) {
                ToastUtils.s(this, "请输入水印文字")
                return@setOnClickListener
            }
            // Decoded bitmaps may be immutable and Canvas needs a mutable one, so the decoded
            // image is copied as a mutable ARGB_8888 bitmap.
            val bitmap = File(imagePath).inputStream().use { BitmapFactory.decodeStream(it) }.copy(Bitmap.Config.ARGB_8888, true)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.RED
            // Text size scales with width: a 1080-pixel-wide image gets 108-pixel text, drawn 54
            // pixels from the left edge with its baseline 54 pixels above the bottom.
            paint.textSize = bitmap.width / 10f
            Canvas(bitmap).drawText(text, paint.textSize / 2, bitmap.height - paint.textSize / 2, paint)
            val output = File(filesDir, "mark_${System.currentTimeMillis()}.png")
            output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            startActivity(Intent(this, PictureResultActivity::class.java).putExtra(PictureResultActivity.IMG_PATH, output.absolutePath))
        }
    }
}
