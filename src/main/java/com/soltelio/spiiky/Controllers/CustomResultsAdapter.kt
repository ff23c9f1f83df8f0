/*
 * Adapter for a list of custom result items that builds each row with
 * CustomResultViewHolder.newInstance and gives every row the same weak listener. Each item is
 * bound only after the BasicAdapter bind has run.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.Data.CustomResultItem
import java.lang.ref.WeakReference

class CustomResultsAdapter(
    customResults: List<CustomResultItem>?,
    private val weakListener: WeakReference<OffersPageListener>?
) :
    BasicAdapter<CustomResultItem, CustomResultViewHolder>(customResults) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomResultViewHolder {
        return CustomResultViewHolder.newInstance(parent, weakListener)
    }

    override fun onBindViewHolder(holder: CustomResultViewHolder, item: CustomResultItem) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }
}
