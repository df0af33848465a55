// Stand-in for the floating-window library EasyFloat (com.lzf.easyfloat): a small working replacement.
package com.lzf.easyfloat.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.R
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnTouchRangeListener
import com.lzf.easyfloat.widget.BaseSwitchView

object DragUtils {
    private var area: BaseSwitchView? = null

    /** Shows the delete area at the bottom while a float is dragged and tells whether the finger is over it. */
    fun registerDragClose(
        event: MotionEvent,
        listener: OnTouchRangeListener?,
        showPattern: ShowPattern = ShowPattern.CURRENT_ACTIVITY
    ) {
        val activity = EasyFloat.activity ?: return
        // This stub ignores showPattern and always adds the area through the current activity's
        // window manager, whereas EasyFloat uses the pattern to decide where the area's float may
        // show.
        val view = area ?: (LayoutInflater.from(activity).inflate(R.layout.float_delete_area, FrameLayout(activity), false) as BaseSwitchView).also {
            area = it
            val params = EasyFloat.params(Gravity.TOP or Gravity.START)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = it.layoutParams.height
            params.y = activity.resources.displayMetrics.heightPixels - params.height
            activity.windowManager.addView(it, params)
        }
        val at = IntArray(2)
        view.getLocationOnScreen(at)
        val inRange = event.rawX.toInt() - at[0] in 0 until view.width && event.rawY.toInt() - at[1] in 0 until view.height
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            activity.windowManager.removeViewImmediate(view)
            area = null
            if (inRange && event.actionMasked == MotionEvent.ACTION_UP) listener?.touchUpInRange()
        } else {
            listener?.touchInRange(inRange, view)
        }
    }
}
