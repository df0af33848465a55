/*
 * Binds a nullable list of CacheFile rows to HistoryHolder views inflated from adapter_history; a
 * null list shows no rows.
 */
package com.valtaren.screen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtaren.screen.model.CacheFile

class HistoryAdapter(var data: List<CacheFile>?) : RecyclerView.Adapter<HistoryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_history, parent, false))

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        holder.setData(data?.get(position))
    }

    override fun getItemCount() = data?.size ?: 0

    /**
     * Swaps in the new list, which may be null, and redraws every visible row at once.
     */
    fun refreshData(list: List<CacheFile>?) {
        data = list
        notifyDataSetChanged()
    }
}
