/*
 * Shows a paged list of cashback entries kept in a shared CashbackGroup. The base class fetches
 * each page and passes it to appendItems, which adds the entries to the group list and reports the
 * inserted range.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.view.ViewGroup

class CashbackAdapter(
    context: Context,
    group: CashbackGroup
) : CashbackBaseAdapter<CashbackVH>(context, group) {

    /**
     * Returns null for an index outside 0 until count, so bind receives null instead of throwing.
     */
    private fun getItem(i: Int) =
        if (i in 0 until count) group.list[i] else null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int) =
        CashbackVH.newInstance(parent)

    override fun onBindViewHolder(vh: CashbackVH, i: Int) {
        // The base class requests the next page when this is the last position, before the row is
        // bound.
        super.onBindViewHolder(vh, i)
        vh.bind(getItem(i))
    }

    override fun appendItems(list: List<Any>) {
        // This is captured before adding, so with 20 existing items and 20 new ones the notice
        // covers positions 20 to 39.
        val positionStart = group.list.size
        list.forEach(group.list::add)
        count = group.list.size
        // The fetchers send listCount as the offset of the next request, so it must follow the
        // list size.
        listCount = count
        notifyItemRangeInserted(positionStart, list.size)
    }

}
