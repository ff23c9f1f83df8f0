/*
 * Binds retailer search results into rows through RetailerItemViewHolder and passes each row
 * click, with the item captured at bind time, to a weakly held listener. A click does nothing once
 * that listener has been collected.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.api.data.SearchResultList
import java.lang.ref.WeakReference

class RetailerAdapter(list: List<SearchResultList>?, listener: Listener) : BasicAdapter<SearchResultList, RetailerItemViewHolder>(list) {

    private val weakListener = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetailerItemViewHolder {
        return RetailerItemViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: RetailerItemViewHolder, item: SearchResultList) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
        holder.itemView.setOnClickListener { weakListener.get()?.onRetailerItemClicked(item) }
    }


    interface Listener {
        fun onRetailerItemClicked(item : SearchResultList)
    }
}
