// Stand-in for the floating-window library EasyFloat (com.lzf.easyfloat): a small working replacement.
package com.lzf.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The delete area shown while a float is dragged. */
open class BaseSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
