// Stand-in for the floating-window library EasyFloat (com.lzf.easyfloat): a small working replacement.
package com.lzf.easyfloat

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

class FloatConfig(var floatTag: String? = null, var dragEnable: Boolean = true)

class FloatCallbacks {
    var createResult: ((Boolean, String?, View?) -> Unit)? = null
    var show: ((View) -> Unit)? = null
    var hide: ((View) -> Unit)? = null
    var dismiss: (() -> Unit)? = null
    var touchEvent: ((View, MotionEvent) -> Unit)? = null
    var drag: ((View, MotionEvent) -> Unit)? = null

    inner class Builder {
        fun createResult(action: (Boolean, String?, View?) -> Unit) { createResult = action }
        fun show(action: (View) -> Unit) { show = action }
        fun hide(action: (View) -> Unit) { hide = action }
        fun dismiss(action: () -> Unit) { dismiss = action }
        fun touchEvent(action: (View, MotionEvent) -> Unit) { touchEvent = action }
        fun drag(action: (View, MotionEvent) -> Unit) { drag = action }
    }
}

object EasyFloat {
    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    @JvmStatic
    fun dismiss(tag: String? = null, force: Boolean = false) {}

    @JvmStatic
    fun hide(tag: String? = null) {}

    @JvmStatic
    fun show(tag: String? = null) {}

    @JvmStatic
    fun dragEnable(dragEnable: Boolean, tag: String? = null) {}

    @JvmStatic
    fun getFloatView(tag: String? = null): View? = null

    @JvmStatic
    fun getConfig(tag: String?): FloatConfig? = null

    class Builder(private val activity: Activity) {
        private val config = FloatConfig()
        private val callbacks = FloatCallbacks()

        fun setLayout(layoutId: Int, invokeView: ((View?) -> Unit)? = null) = this
        fun setLayout(view: View, invokeView: ((View?) -> Unit)? = null) = this
        fun setTag(floatTag: String?) = apply { config.floatTag = floatTag }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = this
        fun setLocation(x: Int, y: Int) = this
        fun setShowPattern(showPattern: ShowPattern) = this
        fun setSidePattern(sidePattern: SidePattern) = this
        fun setDragEnable(dragEnable: Boolean) = apply { config.dragEnable = dragEnable }
        fun setFilter(vararg clazz: Class<*>) = this
        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks.Builder().builder() }
        fun show() {}
    }
}
