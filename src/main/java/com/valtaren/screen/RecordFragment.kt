/*
 * Home screen of a screen recorder. It wires the start, pause/resume, stop and floating-window
 * controls to the MediaProjectionHelper singleton and to the hosting MainActivity, and it nests a
 * HistoryFragment below them. The fields workState and cnt are shared between the start button
 * handler and the EventBus subscriber, and together they decide whether a tap may begin a
 * recording. The public on*Record methods and updateTime only rewrite the status labels and do not
 * change any recording state.
 */
package com.valtaren.screen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.luck.picture.lib.tools.ToastUtils
import com.valtaren.screen.ad.AdSdk
import com.valtaren.screen.recoder.utils.MediaProjectionHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tbruyelle.rxpermissions3.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordFragment : Fragment() {
    /**
     * True from a start tap until the start is refused, made directly, or a StateEvent reports a
     * state other than 1.
     */
    var workState = false
    /**
     * Counts reward ads shown from the start button. It is incremented only while it is 0, so only
     * the first start tap on this fragment instance shows the ad, and that tap is used up without
     * starting a recording.
     */
    var cnt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lives in onCreate/onDestroy rather than the view callbacks, so StateEvents
        // are received whenever the fragment exists. onMessageEvent touches only workState and
        // never the view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("首页")
        initEvent()
        AdSdk.getInstance().showBanner(activity, requireView().findViewById<FrameLayout>(R.id.ad_container), true)
        // The nested history list gets isSub=true in its arguments; the "view more" link opens the
        // full HistoryAct instead.
        childFragmentManager.beginTransaction().add(R.id.fm_container, HistoryFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isSub", true)
            }
        }).commit()

        requireView().findViewById<TextView>(R.id.view_more).setOnClickListener {
            startActivity(Intent(activity,HistoryAct::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StateEvent) {
        // State 1 keeps the start button locked. Any other value, for example 0, clears workState
        // so that the next tap can start a recording again.
        workState = event.state == 1
    }

    @SuppressLint("CheckResult")
    private fun initEvent() {
        // The switch shows or closes the floating window through MainActivity first, then updates
        // the label to match isChecked.
        requireView().findViewById<SwitchCompat>(R.id.switcher).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                (activity as MainActivity).show()
            } else {
                (activity as MainActivity).close()
            }
            requireView().findViewById<TextView>(R.id.state_desc).text = if (isChecked) "手机悬浮窗：开" else "手机悬浮窗：关"
        }
        requireView().findViewById<ImageView>(R.id.iv_start).setOnClickListener {
            // The checks run in order: the ad gate, then the pending-start lock, then the recorder
            // state. Each failing check ends the tap without requesting permissions.
            if (AdSdk.getInstance().isAdOpen(activity) && cnt == 0) {
                cnt++
                AdSdk.getInstance().showReward(activity, true)
                return@setOnClickListener
            }
            if (workState) {
                return@setOnClickListener
            }
            // A recording that is running or paused blocks a new start.
            if (MediaProjectionHelper.getInstance().isRecording || MediaProjectionHelper.getInstance().isPause) {
                return@setOnClickListener
            }
            // Set before the permission prompt so repeated taps during the request are ignored; it
            // is cleared on a denial, after a direct start, or when a StateEvent arrives with a
            // state other than 1.
            workState = true
            RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    // If the activity already holds the grant, recording starts directly and the
                    // lock is cleared here. Otherwise the service is started with grant=false, and
                    // workState stays true until a StateEvent other than 1 arrives.
                    val grant = (activity as MainActivity).isGrant
                    if (grant) {
                        (activity as MainActivity).startRecord()
                        workState = false
                    } else {
                        MediaProjectionHelper.getInstance().startService(activity, grant)
                    }

                } else {
                    workState = false
                    ToastUtils.s(activity, "请允许获取存储权限")
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.item1).setOnClickListener {
            if (MediaProjectionHelper.getInstance().isPause || MediaProjectionHelper.getInstance().isRecording) {
                // Only two state pairs act: recording and not paused pauses and shows the resume
                // icon, while paused and not recording resumes and shows the pause icon. If both
                // flags are true, the tap does nothing.
                if (MediaProjectionHelper.getInstance().isRecording && !MediaProjectionHelper.getInstance().isPause) {
                    requireView().findViewById<ImageView>(R.id.iv_re_state).setImageResource(R.drawable.ic_home_resume)
                    requireView().findViewById<TextView>(R.id.tv_re_state).text = "继续"
                    MediaProjectionHelper.getInstance().pauseMediaRecorder()
                } else if (!MediaProjectionHelper.getInstance().isRecording && MediaProjectionHelper.getInstance().isPause) {
                    requireView().findViewById<ImageView>(R.id.iv_re_state).setImageResource(R.drawable.ic_home_pause)
                    requireView().findViewById<TextView>(R.id.tv_re_state).text = "暂停"
                    MediaProjectionHelper.getInstance().resumeMediaRecorder()
                }
            } else {
                ToastUtils.s(activity, "还没开始录制")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.item3).setOnClickListener {
            if (MediaProjectionHelper.getInstance().isRecording || MediaProjectionHelper.getInstance().isPause) {
                // The interstitial ad is requested before the recorder is stopped, and only when a
                // recording is running or paused.
                AdSdk.getInstance().showInterAd(activity, true)
                MediaProjectionHelper.getInstance().stopMediaRecorder()
            } else {
                ToastUtils.s(activity, "还没开始录制")
            }
        }
        // Switches the host activity to tab index 2.
        requireView().findViewById<LinearLayout>(R.id.item4).setOnClickListener {
            (activity as MainActivity).selectTab(2)
        }
    }

    @SuppressLint("SetTextI18n")
    fun onPauseRecord() {
        requireView().findViewById<TextView>(R.id.tv_record_state).text = "暂停中.."
    }

    @SuppressLint("SetTextI18n")
    fun onResumeRecord() {
        requireView().findViewById<TextView>(R.id.tv_record_state).text = "录制中..."
    }

    @SuppressLint("SetTextI18n")
    fun onFinishRecord() {
        // Resets the pause/resume control to its "暂停" look, so the next recording begins with the
        // pause option shown, matching the first branch in the item1 handler.
        requireView().findViewById<TextView>(R.id.tv_record_state).text = "开始录制"
        requireView().findViewById<ImageView>(R.id.iv_re_state).setImageResource(R.drawable.ic_home_pause)
        requireView().findViewById<TextView>(R.id.tv_re_state).text ="暂停"

    }

    @SuppressLint("SetTextI18n")
    fun onStartRecord() {
        requireView().findViewById<TextView>(R.id.tv_record_state).text = "录制中..."
    }

    @SuppressLint("SetTextI18n")
    fun updateTime(stateDesc: String) {
        // This writes the same label that the start, pause and resume methods set, so whichever of
        // them is called last decides the text shown.
        requireView().findViewById<TextView>(R.id.tv_record_state).text = stateDesc
    }
}
