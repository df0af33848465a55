// Stand-in for the floating-window library EasyFloat (com.lzf.easyfloat): a small working replacement.
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import kotlin.math.abs

class FloatConfig(var floatTag: String? = null, var dragEnable: Boolean = true) {
    internal var layoutId = 0
    internal var layoutView: View? = null
    internal var invokeView: ((View?) -> Unit)? = null
    internal var gravity = Gravity.TOP or Gravity.START
    internal var offsetX = 0
    internal var offsetY = 0
    internal var location: IntArray? = null
    internal var sidePattern = SidePattern.DEFAULT
    internal var filter = emptySet<Class<*>>()
    internal val callbacks = FloatCallbacks()
}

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

/** A float: a window of the activity holding the float's layout; it moves with the finger while dragEnable. */
internal class FloatLayout(val activity: Activity, val config: FloatConfig) : FrameLayout(activity) {
    val params = EasyFloat.params(config.gravity).apply {
        x = config.offsetX
        y = config.offsetY
        config.location?.let { gravity = Gravity.TOP or Gravity.START; x = it[0]; y = it[1] }
    }
    var shown = true
    var filtered = false
    private val slop = ViewConfiguration.get(activity).scaledTouchSlop
    private var dragging = false
    private val down = FloatArray(2)
    private val start = IntArray(2)

    fun update() {
        visibility = if (shown && !filtered) VISIBLE else GONE
    }

    private fun move(x: Int, y: Int) {
        params.gravity = Gravity.TOP or Gravity.START
        params.x = x
        params.y = y
        activity.windowManager.updateViewLayout(this, params)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        config.callbacks.touchEvent?.invoke(this, ev)
        val dx = ev.rawX - down[0]
        val dy = ev.rawY - down[1]
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                down[0] = ev.rawX
                down[1] = ev.rawY
                getLocationOnScreen(start)
            }
            MotionEvent.ACTION_MOVE -> if (config.dragEnable && (dragging || abs(dx) > slop || abs(dy) > slop)) {
                if (!dragging) {
                    // The press ends here, so no click follows the drag.
                    val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                    dragging = true
                }
                move(start[0] + dx.toInt(), start[1] + dy.toInt())
                config.callbacks.drag?.invoke(this, ev)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (config.sidePattern == SidePattern.RESULT_SIDE) {
                    val screen = resources.displayMetrics.widthPixels
                    move(if (params.x + width / 2 < screen / 2) 0 else screen - width, params.y)
                }
                config.callbacks.drag?.invoke(this, ev)
                return true
            }
        }
        return dragging || super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return true
    }
}

object EasyFloat {
    private val floats = mutableMapOf<String?, FloatLayout>()
    private var app: Application? = null
    internal var activity: Activity? = null

    @JvmStatic
    fun with(activity: Activity): Builder {
        this.activity = activity
        if (app !== activity.application) {
            floats.clear()
            app = activity.application
            app!!.registerActivityLifecycleCallbacks(Lifecycle)
        }
        return Builder(activity)
    }

    internal fun params(gravity: Int) = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT
    ).also { it.gravity = gravity }

    @JvmStatic
    fun dismiss(tag: String? = null, force: Boolean = false) {
        floats.remove(tag)?.run {
            activity.windowManager.removeViewImmediate(this)
            config.callbacks.dismiss?.invoke()
        }
    }

    @JvmStatic
    fun hide(tag: String? = null) = setShown(tag, false)

    @JvmStatic
    fun show(tag: String? = null) = setShown(tag, true)

    private fun setShown(tag: String?, shown: Boolean) {
        floats[tag]?.run {
            this.shown = shown
            update()
            (if (shown) config.callbacks.show else config.callbacks.hide)?.invoke(this)
        }
    }

    @JvmStatic
    fun dragEnable(dragEnable: Boolean, tag: String? = null) {
        floats[tag]?.config?.dragEnable = dragEnable
    }

    @JvmStatic
    fun getFloatView(tag: String? = null): View? = floats[tag]

    @JvmStatic
    fun getConfig(tag: String?): FloatConfig? = floats[tag]?.config

    private fun create(activity: Activity, config: FloatConfig) {
        dismiss(config.floatTag)
        val float = FloatLayout(activity, config)
        float.addView(config.layoutView ?: LayoutInflater.from(activity).inflate(config.layoutId, float, false))
        config.invokeView?.invoke(float)
        floats[config.floatTag] = float
        // The float is a TYPE_APPLICATION window of the activity, so this stub asks for no overlay
        // permission and always reports success, unlike EasyFloat, whose system-wide floats need
        // that permission and report failure without it.
        activity.windowManager.addView(float, float.params)
        config.callbacks.createResult?.invoke(true, null, float)
    }

    /** Hides each float while an activity of its filter is in front; a destroyed activity takes its floats along. */
    private object Lifecycle : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) = floats.values.forEach {
            it.filtered = activity.javaClass in it.config.filter
            it.update()
        }

        override fun onActivityDestroyed(activity: Activity) =
            floats.filterValues { it.activity === activity }.keys.forEach { dismiss(it) }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    class Builder(private val activity: Activity) {
        private val config = FloatConfig()

        fun setLayout(layoutId: Int, invokeView: ((View?) -> Unit)? = null) = apply {
            config.layoutId = layoutId
            config.invokeView = invokeView
        }

        fun setLayout(view: View, invokeView: ((View?) -> Unit)? = null) = apply {
            config.layoutView = view
            config.invokeView = invokeView
        }

        fun setTag(floatTag: String?) = apply { config.floatTag = floatTag }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            config.gravity = gravity
            config.offsetX = offsetX
            config.offsetY = offsetY
        }

        fun setLocation(x: Int, y: Int) = apply { config.location = intArrayOf(x, y) }

        /** Every float here stays up while its activity lives (ALL_TIME, the one pattern the app uses). */
        fun setShowPattern(showPattern: ShowPattern) = this
        fun setSidePattern(sidePattern: SidePattern) = apply { config.sidePattern = sidePattern }
        fun setDragEnable(dragEnable: Boolean) = apply { config.dragEnable = dragEnable }
        fun setFilter(vararg clazz: Class<*>) = apply { config.filter = clazz.toSet() }
        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { config.callbacks.Builder().builder() }
        fun show() = create(activity, config)
    }
}
