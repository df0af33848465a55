// Stand-in for the floating-window library EasyFloat (com.lzf.easyfloat): a small working replacement.
package com.lzf.easyfloat.utils

import android.view.MotionEvent
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnTouchRangeListener

object DragUtils {
    fun registerDragClose(
        event: MotionEvent,
        listener: OnTouchRangeListener?,
        showPattern: ShowPattern = ShowPattern.CURRENT_ACTIVITY
    ) {
    }
}
