/*
 * Binds each Skill into a row showing its time, title and cover image, and makes the whole row
 * open WebPage for that skill. The title and link travel as the "data:title" and "data:link"
 * extras, the same keys MineFragment uses for its privacy page.
 */
package com.valtaren.screen.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaren.screen.R
import com.valtaren.screen.WebPage
import com.valtaren.screen.model.Skill

class SkillAdapter(dataList:MutableList<Skill>) :
    BaseQuickAdapter<Skill, BaseViewHolder>(R.layout.skill_view_layout,dataList) {
    override fun convert(helper: BaseViewHolder, item: Skill) {
        // The listener is replaced on every bind, so a recycled row always opens the skill it
        // currently shows.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", item.title)
                intent.putExtra("data:link", item.link)
                context.startActivity(intent)
            }
        })
        helper.getView<TextView>(R.id.time).text = item.time
        helper.getView<TextView>(R.id.title).text = item.title
        Glide.with(context).load(item.cover).into(helper.getView<ImageView>(R.id.cover))
    }

}
