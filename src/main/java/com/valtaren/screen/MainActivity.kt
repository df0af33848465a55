/*
 * Hosts the app's four tab fragments behind a bottom navigation bar and drives screen recording
 * from EasyFloat floating windows laid over other apps. A tap on the main bubble opens a
 * three-item float menu, and its record item runs a countdown float before calling
 * MediaProjectionHelper.startMediaRecorder. The recorder callbacks then update the float icons and
 * the first fragment, which must stay a RecordFragment. A finished recording is stored through
 * CacheFileDao, announced with a RefreshEvent and offered as a preview float. Shared state sits in
 * MediaProjectionHelper's isRecording/isPause flags, the float tags and two Rx disposables.
 * initFloatMenu must run before setVibrator because it sets the lateinit vibrator.
 */
package com.valtaren.screen

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.tools.ToastUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnTouchRangeListener
import com.lzf.easyfloat.utils.DragUtils
import com.lzf.easyfloat.widget.BaseSwitchView
import com.valtaren.screen.ad.AdSdk
import com.valtaren.screen.main.HomeFragment
import com.valtaren.screen.main.MineFragment
import com.valtaren.screen.model.CacheFile
import com.valtaren.screen.model.CacheFileDao
import com.valtaren.screen.news.NewsFragment
import com.valtaren.screen.recoder.NotificationHelper
import com.valtaren.screen.recoder.interfaces.MediaProjectionNotificationEngine
import com.valtaren.screen.recoder.interfaces.MediaRecorderCallback
import com.valtaren.screen.recoder.service.MediaProjectionService
import com.valtaren.screen.recoder.utils.MediaProjectionHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.commonsdk.UMConfigure
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own native express ad listener, so any loaded ad is rendered and shown over
 * it.
 */
class MainActivity : BaseActivity(), TTAdNative.NativeExpressAdListener {

    /**
     * Set in initFloatMenu; setVibrator throws if it is called first.
     */
    private lateinit var vibrator: Vibrator
    /**
     * True while the drag pointer sits inside the delete zone, so one stay in the zone gives one
     * pulse, not one per move event.
     */
    private var vibrating = false
    private var mFragments: MutableList<Fragment> = mutableListOf()

    /**
     * Tag of the draggable main bubble; its dragEnable flag also tells whether the float menu is
     * open (false) or closed (true).
     */
    val FLOAT_TAG = "float_tag"
    /**
     * FLOAT_TAG1 to FLOAT_TAG3 are the three menu items that expandMenu places around the bubble.
     */
    val FLOAT_TAG1 = "float_tag1"
    val FLOAT_TAG2 = "float_tag2"
    val FLOAT_TAG3 = "float_tag3"
    val FLOAT_TAG4 = "float_tag4"
    /**
     * Countdown float shown before recording starts.
     */
    val FLOAT_TAG_TIME = "float_tag_time"
    /**
     * Preview float shown after a recording is saved.
     */
    val FLOAT_TAG_VIDEO = "float_tag_video"
    /**
     * Elapsed-time ticker started by showMenuFlow and stopped by resetFlow and onDestroy.
     */
    var timeDispose: Disposable? = null
    /**
     * Countdown ticker created in showTimeTips.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registered here and unregistered in onDestroy; it delivers StartRecordEvent to
        // onMessageEvent.
        EventBus.getDefault().register(this)
        initBottomNavigation()
        initData()
        initNotification()
        // Creates the vibrator and the main bubble; it must come before any drag can call
        // setVibrator.
        initFloatMenu()
        // Analytics starts only when the ad switch is on.
        if (AdSdk.getInstance().isAdOpen(this)) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "huawei一键录屏王", UMConfigure.DEVICE_TYPE_PHONE, null)
        }
    }


    /**
     * Gives haptic feedback for the drag-to-delete zone: one 100 ms pulse on entering it, a cancel
     * on leaving it. A repeated in-range call while already vibrating returns early, and a device
     * with no vibrator does nothing.
     */
    fun setVibrator(inRange: Boolean) {
        if (!vibrator.hasVibrator() || (inRange && vibrating)) {
            return
        }
        //设置是否正在震动
        vibrating = inRange
        if (vibrating) {
            // VibrationEffect exists from API 26; older versions fall back to the long-millisecond
            // vibrate overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This is a single 100 ms pulse at the default amplitude.
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(100)
            }
        } else {
            vibrator.cancel()
        }
    }

    /**
     * Re-enabling drag on the main bubble marks the menu as closed, which the bubble's click
     * handler reads on the next tap.
     */
    private fun closeMenu() {
        EasyFloat.dragEnable(true, FLOAT_TAG)
        EasyFloat.dismiss(FLOAT_TAG1, false)
        EasyFloat.dismiss(FLOAT_TAG2, false)
        EasyFloat.dismiss(FLOAT_TAG3, false)
    }

    /**
     * Shows a centered countdown float, then starts the media recorder when it ends. The task is
     * sent to the back so the recording shows whatever lies behind the app.
     */
    private fun showTimeTips() {
        EasyFloat.with(this)
            .setLayout(R.layout.float_view_time)
            .setTag(FLOAT_TAG_TIME)
            .setGravity(Gravity.CENTER)
            .setShowPattern(ShowPattern.ALL_TIME)
            .registerCallback {
                createResult { _, _, shView ->
                    val timer = shView?.findViewById<TextView>(R.id.tv_float_timer)
                    // Cleared first so a recycled float doesn't flash an old number before the
                    // first tick.
                    timer?.text = ""
                    // Drops any countdown left from an earlier start so two tickers can't both
                    // start the recorder.
                    disposable?.dispose()
                    // interval emits 0, 1, 2… one second apart. Ticks 0..3 show "3", "2", "1",
                    // "0", and tick 4 (about five seconds in) starts recording.
                    disposable = Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (3 - it >= 0) {
                                timer?.visibility = View.VISIBLE
                                timer?.text = (3 - it).toString()
                            }
                            if (3 - it < 0) {
                                timer?.visibility = View.GONE
                                // Disposed inside its own tick so the recorder is started exactly
                                // once.
                                disposable?.dispose()
                                (mFragments[0] as RecordFragment).onStartRecord()
                                // The menu's record item switches to its active icon before the
                                // recorder starts.
                                val floatView3 = EasyFloat.getFloatView(FLOAT_TAG3)
                                floatView3?.let {
                                    val icon = it.findViewById<ImageView>(R.id.float1)
                                    icon?.setImageResource(R.drawable.ic_float_func1)
                                }
                                // The callbacks keep the record item icon and RecordFragment in
                                // step with the recorder: ic_float_func3 marks a paused recording
                                // and ic_float_func1 every other state.
                                MediaProjectionHelper.getInstance().startMediaRecorder(object : MediaRecorderCallback() {
                                    override fun onPause() {
                                        super.onPause()
                                        val floatView3 = EasyFloat.getFloatView(FLOAT_TAG3)
                                        floatView3?.let {
                                            val icon = it.findViewById<ImageView>(R.id.float1)
                                            icon?.setImageResource(R.drawable.ic_float_func3)
                                        }

                                        (mFragments[0] as RecordFragment).onPauseRecord()
                                    }

                                    override fun onResume() {
                                        super.onResume()
                                        val floatView3 = EasyFloat.getFloatView(FLOAT_TAG3)
                                        floatView3?.let {
                                            val icon = it.findViewById<ImageView>(R.id.float1)
                                            icon?.setImageResource(R.drawable.ic_float_func1)
                                        }
                                        (mFragments[0] as RecordFragment).onResumeRecord()

                                    }

                                    // The file is saved to the history and the floats are reset
                                    // before the preview float appears over them.
                                    override fun onSuccess(file: File) {
                                        super.onSuccess(file)
                                        (mFragments[0] as RecordFragment).onFinishRecord()
                                        // Clears the description text set to the recording label
                                        // when recording began.
                                        MediaProjectionHelper.getInstance().updateDesc("")
                                        saveFile(file)
                                        resetFlow()
                                        showPreviewVideo(file)
                                    }

                                    override fun onFail(message: String) {
                                        super.onFail(message)
                                        // On failure the floats and the record tab go back to their
                                        // idle look, and the message is shown as a toast.
                                        (mFragments[0] as RecordFragment).onFinishRecord()
                                        resetFlow()
                                        ToastUtils.s(this@MainActivity, message)
                                    }
                                })
                                // The countdown float leaves and the bubble switches to its
                                // running-timer look.
                                EasyFloat.dismiss(FLOAT_TAG_TIME, false)
                                showMenuFlow()
                                MediaProjectionHelper.getInstance().updateDesc("录屏中...")
                            }
                        })
                }
            }
            .show()
        // false keeps the move-to-back for the root activity only; otherwise the call does
        // nothing.
        this.moveTaskToBack(false)
    }

    /**
     * Opens the float menu around the main bubble. The bubble's screen position, less the status
     * bar height, is the anchor: item 1 goes 150 px below it, item 2 goes 150 px above it, and
     * item 3 is shifted 150 px sideways toward the screen middle.
     */
    private fun expandMenu() {
        val floatView = EasyFloat.getFloatView(FLOAT_TAG)
        val location = IntArray(2)
        floatView?.getLocationOnScreen(location)
        val statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this)
        var x = location[0]
        // getLocationOnScreen counts the status bar, while float locations here are given without
        // it.
        var y = location[1] - statusBarHeight
        EasyFloat.with(this)
            .setDragEnable(false)
            .setTag(FLOAT_TAG1)
            .setLayout(R.layout.float_view4)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            .registerCallback {
                createResult { isCreated, msg, view ->
                    view?.setOnClickListener {
                        closeMenu()
                        findViewById<LinearLayout>(R.id.item3).performClick()
                    }
                }
            }
            .setLocation(x, y + 150)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .show()

        EasyFloat.with(this)
            .setDragEnable(false)
            .setTag(FLOAT_TAG2)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setLayout(R.layout.float_view2)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            .registerCallback {
                createResult { isCreated, msg, view ->
                    view?.setOnClickListener {
                        closeMenu()
                        this@MainActivity.startActivity(
                            Intent(
                                this@MainActivity,
                                MainActivity::class.java
                            )
                        )
                    }
                }
            }
            .setLocation(x, y - 150)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .show()

        val builder = EasyFloat.with(this)
            .setDragEnable(false)
            .setTag(FLOAT_TAG3)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setLayout(R.layout.float_view1) {
                val icon = it?.findViewById<ImageView>(R.id.float1)
                val mediaProjectionHelper = MediaProjectionHelper.getInstance()
                if (!mediaProjectionHelper.isRecording && mediaProjectionHelper.isPause) {
                    icon?.setImageResource(R.drawable.ic_float_func3)
                } else {
                    icon?.setImageResource(R.drawable.ic_float_func1)
                }
            }
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            .registerCallback {
                createResult { isCreated, msg, view ->
                    view?.setOnClickListener {
                        closeMenu()
                        val mediaProjectionHelper = MediaProjectionHelper.getInstance()
                        if (!mediaProjectionHelper.isRecording && !mediaProjectionHelper.isPause) {
                            // With permission already granted, the countdown starts at once;
                            // otherwise the helper's service is started and recording starts later
                            // through onActivityResult.
                            if (isGrant) {
                                startRecord()
                            } else {
                                MediaProjectionHelper.getInstance().startService(this@MainActivity, false)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.item1).performClick()
                            if (MediaProjectionHelper.getInstance().isRecording && !MediaProjectionHelper.getInstance().isPause) {
                                view.findViewById<ImageView>(R.id.float1).setImageResource(R.drawable.ic_float_func1)
                            } else if (!MediaProjectionHelper.getInstance().isRecording && MediaProjectionHelper.getInstance().isPause) {
                                view.findViewById<ImageView>(R.id.float1).setImageResource(R.drawable.ic_float_func3)
                            }
                        }
                    }
                }
            }
        // Keeps item 3 beside the bubble on whichever side has room. With x = 900 it lands at 750,
        // and with x = 20 it lands at 170.
        if (x > 300) {
            x -= 150
        } else {
            x += 150
        }
        builder.setLocation(x, y)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .show()
    }


    /**
     * Shows the saved video's cover at half the screen in each dimension (a 1080×2340 screen gives
     * a 540×1170 cover). A tap closes the float and opens VideoPlayActivity on that file.
     */
    private fun showPreviewVideo(file: File) {
        val view =
            LayoutInflater.from(this).inflate(R.layout.float_view_video, null)
        view.findViewById<View>(R.id.float_video_cover).layoutParams.width =
            QMUIDisplayHelper.getScreenWidth(this) / 2
        view.findViewById<View>(R.id.float_video_cover).layoutParams.height =
            QMUIDisplayHelper.getScreenHeight(this) / 2
        val builder = EasyFloat.with(this)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setGravity(Gravity.CENTER)
            .setTag(FLOAT_TAG_VIDEO)
            .setDragEnable(false)

        builder.setLayout(view)
            .registerCallback {
                createResult { isCreated, msg, shView ->
                    if (shView != null) {
                        shView.setOnClickListener {
                            // The float is dismissed before the player opens so it doesn't cover
                            // playback.
                            EasyFloat.dismiss(FLOAT_TAG_VIDEO, true)
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    VideoPlayActivity::class.java
                                ).putExtra("from", 1).putExtra("videoPath", file.absolutePath).putExtra("isExternalPreviewVideo", true)
                            )
                        }
                        // Glide fills the cover image from the recorded file.
                        Glide.with(this@MainActivity).load(file)
                            .into(shView.findViewById<ImageView>(R.id.float_video_cover))
                    }
                }
            }
            .show()
    }


    /**
     * Builds the main bubble. A tap opens or closes the menu based on the bubble's drag flag.
     * Dragging it into the delete zone and releasing hides the bubble and clears the activity's
     * switcher, which showMenuFlow reads before showing the bubble again.
     */
    private fun initFloatMenu() {
        vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val floatView = View.inflate(this, R.layout.float_view, null)
        floatView.setOnClickListener {
            // The config exists once the bubble has been built below, so the non-null assertion
            // holds for taps.
            if (EasyFloat.getConfig(FLOAT_TAG)!!.dragEnable) {
                EasyFloat.dragEnable(false, FLOAT_TAG)
                expandMenu()
            } else {
                closeMenu()
            }
        }
        val builder = EasyFloat.with(this)
            .setTag(FLOAT_TAG)
            .registerCallback {
                // Callbacks with empty bodies; only drag has behaviour.
                createResult { isCreate, msg, view -> }
                show {}
                hide {}
                dismiss {}
                touchEvent { view, event -> }
                drag { view, motionEvent ->
                    DragUtils.registerDragClose(
                        motionEvent,
                        object : OnTouchRangeListener {
                            override fun touchInRange(
                                inRange: Boolean,
                                shView: BaseSwitchView
                            ) {
                                // The label and icon switch between the delete-zone and normal
                                // look as the pointer enters or leaves the zone.
                                setVibrator(inRange)
                                shView.findViewById<TextView>(R.id.tv_delete).text =
                                    if (inRange) "松手删除" else "删除浮窗"
                                shView.findViewById<ImageView>(R.id.iv_delete)
                                    .setImageResource(if (inRange) R.drawable.icon_delete_selected else R.drawable.icon_delete_normal)
                            }

                            override fun touchUpInRange() {
                                // Hidden rather than dismissed, so show() and showMenuFlow can
                                // bring the same bubble back.
                                EasyFloat.hide(FLOAT_TAG)
                                closeMenu()
                                findViewById<SwitchCompat>(R.id.switcher).isChecked = false
                            }
                        },
                        showPattern = ShowPattern.ALL_TIME
                    )
                }
            }
            .setShowPattern(ShowPattern.ALL_TIME)
            .setFilter(VideoPlayActivity::class.java)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            .setSidePattern(SidePattern.RESULT_SIDE)
        builder.setLayout(floatView).show()
    }

    /**
     * Set only when the projection permission result comes back OK; after that, item 3 starts the
     * countdown directly.
     */
    var isGrant = false


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 10086 is the request code this activity treats as the screen-capture permission result;
        // other codes only post the StateEvent below.
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                isGrant = true
                // The virtual display is created from the granted result before recording starts,
                // since the recorder captures through it.
                MediaProjectionHelper.getInstance()
                    .createVirtualDisplay(requestCode, resultCode, data, true, true)
                //启动录屏
                startRecord()
            }
        }
        // Posted after every activity result, granted or not, so listeners can refresh their
        // state.
        EventBus.getDefault().post(StateEvent(0))
    }

    /**
     * Shared entry for the float button, the permission result and StartRecordEvent; while a
     * recording runs, a toast is shown and no second countdown starts.
     */
    fun startRecord() {
        if (MediaProjectionHelper.getInstance().isRecording) {
            ToastUtils.s(this, "正在录制中请结束后重新打开")
            return
        }
        showTimeTips()
    }

    /**
     * Returns the floats to the idle look: ticker stopped, record icon reset, counter cleared,
     * timer frame hidden and the main icon shown. It undoes showMenuFlow.
     */
    private fun resetFlow() {
        timeDispose?.dispose()
        EasyFloat.getFloatView(FLOAT_TAG3)?.run {
            findViewById<ImageView>(R.id.float1)?.setImageResource(R.drawable.ic_float_func1)
        }
        EasyFloat.getFloatView(FLOAT_TAG)?.run {
            findViewById<TextView>(R.id.tv_count_timer)?.text = ""
        }
        EasyFloat.getFloatView(FLOAT_TAG)?.run {
            findViewById<View>(R.id.timer_frame)?.visibility = View.INVISIBLE
        }
        EasyFloat.getFloatView(FLOAT_TAG)?.run {
            findViewById<View>(R.id.float_main)?.visibility = View.VISIBLE
        }
    }

    /**
     * A "file" extra naming an existing file reopens its preview float; a missing extra or file is
     * ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            getStringExtra("file")?.let {
                val videoFile = File(it)
                if (videoFile.exists()) {
                    showPreviewVideo(videoFile)
                }
            }
        }
    }

    /**
     * Switches the bubble to its timer look and counts seconds only while isRecording is true, so
     * a pause stops the count. For example, 5 s recorded, 3 s paused and 2 s more shows "7s".
     */
    private fun showMenuFlow() {
        EasyFloat.getFloatView(FLOAT_TAG)?.run {
            findViewById<View>(R.id.timer_frame)?.visibility = View.VISIBLE
        }
        EasyFloat.getFloatView(FLOAT_TAG)?.run {
            findViewById<View>(R.id.float_main)?.visibility = View.INVISIBLE
        }
        var time = 0
        // Drops any earlier ticker so the count restarts at 0 and only one ticker writes the
        // label.
        timeDispose?.dispose()
        timeDispose = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (MediaProjectionHelper.getInstance().isRecording) {
                    time++
                    EasyFloat.getFloatView(FLOAT_TAG)?.run {
                        findViewById<TextView>(R.id.tv_count_timer)?.text = "${time}s"
                    }
                }
            }
        // The bubble is shown again only if the user left the switcher on.
        if (findViewById<SwitchCompat>(R.id.switcher).isChecked) {
            EasyFloat.show(FLOAT_TAG)
        }
    }

    /**
     * Shows the bubble in the look that matches the recorder: the timer while recording, the main
     * icon otherwise.
     */
    fun show() {
        if (MediaProjectionHelper.getInstance().isRecording) {
            EasyFloat.getFloatView(FLOAT_TAG)?.run {
                findViewById<View>(R.id.timer_frame)?.visibility = View.VISIBLE
            }
            EasyFloat.getFloatView(FLOAT_TAG)?.run {
                findViewById<View>(R.id.float_main)?.visibility = View.INVISIBLE
            }
        } else {
            EasyFloat.getFloatView(FLOAT_TAG)?.run {
                findViewById<View>(R.id.timer_frame)?.visibility = View.INVISIBLE
            }
            EasyFloat.getFloatView(FLOAT_TAG)?.run {
                findViewById<View>(R.id.float_main)?.visibility = View.VISIBLE
            }
        }
        EasyFloat.show(FLOAT_TAG)
    }

    /**
     * Hides the bubble and takes down any open menu items with it.
     */
    fun close() {
        EasyFloat.hide(FLOAT_TAG)
        closeMenu()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StartRecordEvent) {
        startRecord()
    }

    /**
     * Stores the recording as a type 1 CacheFile stamped with the local time in yyyy-MM-dd
     * HH:mm:ss form. The RefreshEvent lets subscribers reload the list.
     */
    private fun saveFile(file: File) {
        val cacheFile = CacheFile()
        cacheFile.filePath = file.absolutePath
        val date = Date()
        cacheFile.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        cacheFile.type = 1
        CacheFileDao(this@MainActivity).add(cacheFile)
        EventBus.getDefault().post(RefreshEvent())
    }


    /**
     * Removes any fragments the manager still holds, for instance ones restored after recreation,
     * so the fresh instances below aren't stacked on old ones.
     */
    private fun initData() {
        if (supportFragmentManager.fragments.size > 0) {
            supportFragmentManager.fragments.forEach {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }
        mFragments.clear()
        // Index 0 must be RecordFragment, because the recorder callbacks cast mFragments[0] to it.
        mFragments.add(RecordFragment())
        mFragments.add(HomeFragment())
        mFragments.add(NewsFragment())
        mFragments.add(MineFragment())
        setFragmentPosition(0)
    }


    /**
     * Builds the notification's home action that opens MainActivity. The request code is the
     * current time in milliseconds truncated to Int.
     */
    private fun getHomeIntent(): PendingIntent {
        val intent = Intent(App.getApp(), MainActivity::class.java)
        return PendingIntent.getActivity(
            this, System.currentTimeMillis()
                .toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds a notification action that sends type to MediaProjectionService. The type is added to
     * the time-based request code, so with truncated time T the pause and start intents get T+1
     * and T+2 and FLAG_UPDATE_CURRENT doesn't merge them.
     */
    private fun getServicePendingIntent(type: Int): PendingIntent {
        val intent = Intent(App.getApp(), MediaProjectionService::class.java)
        intent.putExtra("type", type)
        // From API 26 the intent starts the service as a foreground service; older versions use a
        // plain service start.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(
                this, System.currentTimeMillis()
                    .toInt() + type, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getService(
                this, System.currentTimeMillis().toInt() + type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Kept in a field so the notification engine builds every notification from the same view with
     * its click actions.
     */
    var remoteView: RemoteViews? = null

    /**
     * Wires the custom notification: home opens the app, pause sends type 1 and start sends type
     * 2. MediaProjectionHelper asks the engine for its notification whenever it needs one.
     */
    private fun initNotification() {
        remoteView = RemoteViews(packageName, R.layout.remote_layout)
        remoteView!!.setOnClickPendingIntent(R.id.remote_home, getHomeIntent())
        remoteView!!.setOnClickPendingIntent(
            R.id.remote_pause,
            getServicePendingIntent(1)
        )
        remoteView!!.setOnClickPendingIntent(
            R.id.remote_start,
            getServicePendingIntent(2)
        )
        MediaProjectionHelper.getInstance()
            .setNotificationEngine(object : MediaProjectionNotificationEngine {
                override fun getNotification(): Notification {
                    return NotificationHelper.getInstance().createSystem()
                        .setCustomContentView(remoteView).build()
                }
            })
    }


    /**
     * super is not called, so back never closes the activity directly; it goes through the exit
     * dialog.
     */
    override fun onBackPressed() {
        showInterstitialAdWhenExit()
    }

    /**
     * Shows an interstitial ad and a confirm dialog. Cancel only closes the dialog. Exit finishes
     * the activity and ends the process 500 ms later, so the exit transition can start first.
     */
    private fun showInterstitialAdWhenExit() {
        AdSdk.getInstance().showInterAd(this, true)
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("是否要退出当前应用？").addAction(
            QMUIDialogAction(
                "取消"
            ) { dialog, index ->
                dialog.dismiss()
            }
        ).addAction(QMUIDialogAction("退出") { dialog, index ->
            dialog.dismiss()
            ActivityCompat.finishAfterTransition(this)
            Handler().postDelayed({ exitProcess(0) }, 500)
        })
        builder.create().show()
    }

    private fun initBottomNavigation() {
        // Labels stay visible on every tab, not only on the selected one.
        findViewById<BottomNavigationView>(R.id.nav_bar).labelVisibilityMode =
            BottomNavigationView.LABEL_VISIBILITY_LABELED
        // Menu items map to list positions 0 to 3; returning true marks the tapped item as
        // selected.
        findViewById<BottomNavigationView>(R.id.nav_bar).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.menu1 -> setFragmentPosition(0)
                R.id.menu2 -> setFragmentPosition(1)
                R.id.menu3 -> setFragmentPosition(2)
                R.id.menu4 -> setFragmentPosition(3)
            }
            true
        }
        // With ads off, the third tab is removed, so NewsFragment is never reached through the
        // bar.
        if (!AdSdk.getInstance().isAdOpen(this)) {
            findViewById<BottomNavigationView>(R.id.nav_bar).menu.removeItem(R.id.menu3)
        }

    }

    /**
     * Position shown last, which the next switch hides.
     */
    private var lastIndex = 0
    /**
     * Hides the previous fragment and shows the chosen one in one transaction, adding it first if
     * needed. On the first call both indices are 0, and the show, which runs after the hide,
     * leaves it visible. commitAllowingStateLoss lets the switch run even after state has been
     * saved.
     */
    private fun setFragmentPosition(position: Int) {
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val currentFragment = mFragments[position]
        val lastFragment = mFragments[lastIndex]
        // Updated before commit, so the next call hides this position.
        lastIndex = position
        ft.hide(lastFragment)
        if (!currentFragment.isAdded) {
            supportFragmentManager.beginTransaction().remove(currentFragment).commit()
            ft.add(R.id.fragment_content, currentFragment)
        }
        ft.show(currentFragment)
        ft.commitAllowingStateLoss()
    }

    /**
     * Selecting an item fires the navigation listener, which switches the fragment. Only positions
     * 0–2 are mapped, and any other value changes nothing.
     */
    fun setPos(position: Int) {
        when (position) {
            0 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu1
            }
            1 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu2
            }
            2 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu3
            }
        }
    }

    /**
     * The service is stopped before the subscriber and tickers are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Destroying the activity also stops the projection service, its timers and its events.
        MediaProjectionHelper.getInstance().stopService(this)
        EventBus.getDefault().unregister(this)
        disposable?.dispose()
        timeDispose?.dispose()
    }

    /**
     * Only the first ad of a non-empty list is used; it is shown as an interaction ad once
     * rendering succeeds, and a null or empty list is ignored.
     */
    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        ads?.run {
            if (this.size > 0) {
                val expressAd = ads[0]
                expressAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {}
                    override fun onAdShow(view: View, type: Int) {}
                    override fun onRenderFail(view: View, msg: String, code: Int) {}
                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        expressAd.showInteractionExpressAd(this@MainActivity)
                    }
                    override fun onAdDismiss() {}
                })
                expressAd.render()
            }
        }
    }

    /**
     * Load errors are ignored, so no ad appears.
     */
    override fun onError(code: Int, message: String?) {

    }

    /**
     * Same mapping as setPos: indices 0–2 select their tab through the navigation listener, and
     * other values do nothing.
     */
    fun selectTab(i: Int) {
        when (i) {
            0 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu1

            }
            1 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu2
            }

            2 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu3
            }

        }
    }

}
