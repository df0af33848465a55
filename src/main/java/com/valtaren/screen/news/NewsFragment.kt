/*
 * Reads the tips once the view exists: the whole JSON file is read on the main thread, parsed into
 * Skill items and shown in a vertical list through SkillAdapter.
 */
package com.valtaren.screen.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBar
import com.valtaren.screen.R
import com.valtaren.screen.adapter.SkillAdapter
import com.valtaren.screen.model.Skill
import org.json.JSONArray

/** The 资讯 tab: tips read from assets/skills.json. */
class NewsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("资讯")
        // The file must hold a JSON array; malformed content throws JSONException here.
        val json = JSONArray(requireContext().assets.open("skills.json").bufferedReader().use { it.readText() })
        val skills = MutableList(json.length()) {
            val o = json.getJSONObject(it)
            // title and link are required, since getString throws when they are missing; an absent
            // time or cover becomes an empty string from optString, not null.
            Skill(o.getString("title"), o.getString("link"), o.optString("time"), o.optString("cover"))
        }
        val list = requireView().findViewById<RecyclerView>(R.id.news_list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = SkillAdapter(skills)
    }
}
