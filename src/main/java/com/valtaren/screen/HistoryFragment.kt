/*
 * Shows the stored cache-file history as a list and reloads it whenever a RefreshEvent arrives on
 * the EventBus. onCreate reads the isSub flag. onViewCreated then registers for events, creates
 * the CacheFileDao and a HistoryAdapter filled from queryForAll, and shows or hides the empty
 * image. onMessageEvent repeats that reload and empty check. Registration lasts from onViewCreated
 * to onDestroyView, so the handler's requireView call only runs while a view exists.
 */
package com.valtaren.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtaren.screen.model.CacheFileDao
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryFragment : Fragment() {
    var adapter: HistoryAdapter? = null
    var cacheFileDao: CacheFileDao? = null
    /**
     * True when the fragment is hosted as a sub-screen, in which case the top bar is hidden.
     */
    var isSub = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getBoolean yields false when the key is absent, so only an explicit true hides the
            // top bar.
            isSub = arguments?.getBoolean("isSub")!!
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent?) {
        // Re-queries every row from the DAO. The empty image then follows the new data: it is
        // shown for null or empty data and hidden otherwise.
        if (adapter != null) adapter!!.refreshData(cacheFileDao?.queryForAll())
        requireView().findViewById<View>(R.id.iv_empty).visibility = if (adapter?.data != null && adapter?.data!!
                .isNotEmpty()
        ) GONE else VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with each view, as onDestroyView unregisters: a re-created view gets refreshes too.
        EventBus.getDefault().register(this)
        if (isSub) {
            requireView().findViewById<QMUITopBar>(R.id.top_bar).visibility = GONE
        } else {
            requireView().findViewById<QMUITopBar>(R.id.top_bar).visibility = VISIBLE
        }
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("历史记录")
        val historyList: RecyclerView = requireView().findViewById(R.id.history_list)
        // reverseLayout is true, so item 0 of the query result sits at the bottom and later items
        // stack upward.
        historyList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        cacheFileDao = CacheFileDao(context)
        adapter = HistoryAdapter(cacheFileDao!!.queryForAll())
        requireView().findViewById<RecyclerView>(R.id.history_list).adapter = adapter
        requireView().findViewById<View>(R.id.iv_empty).visibility =
            if (adapter?.data != null && adapter?.data!!.isNotEmpty()) GONE else VISIBLE
        // Only when the host is HistoryAct does the bar get a back button, and that button
        // finishes the activity.
        if (activity is HistoryAct) {
            val backButton: QMUIAlphaImageButton =
                requireView().findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton()
            backButton.setImageResource(R.drawable.back)
            backButton.setOnClickListener { activity?.finish() }
        }

    }
}
