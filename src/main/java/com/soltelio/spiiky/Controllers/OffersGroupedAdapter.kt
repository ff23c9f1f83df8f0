/*
 * Supplies the rows of a grouped offers page from a list of ItemsGrouped and picks each row's
 * layout from what the item holds. getItemViewType decides the type, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder recomputes the type to choose the bind call, so the three
 * must stay in step. The page listener is wrapped once in a weak reference shared by every holder.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Data.ItemsGrouped
import com.soltelio.spiiky.R
import java.lang.ref.WeakReference

class OffersGroupedAdapter(
    private val items: List<ItemsGrouped>?,
    listener: OffersPageListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holders receive this reference rather than the listener, so rows do not keep the listener
     * reachable.
     */
    private val weakListener: WeakReference<OffersPageListener> = WeakReference(listener)

    override fun getItemCount(): Int {
        return if (this.items == null) 0 else this.items.size
    }

    private fun isValidIndex(index: Int): Boolean {
        return this.items != null && index >= 0 && index < this.items.size
    }

    fun getItem(position: Int): ItemsGrouped? {
        if (this.items == null) return null
        return if (this.isValidIndex(position)) this.items[position] else null
    }

    override fun getItemViewType(position: Int): Int {
        val item = this.getItem(position)

        // Checked in order, so an item with both banners and buttons becomes a banner row (402).
        // Out-of-range positions and items with none of these become offer groups (401).
        return if (item != null && item.hasBanners()) 402
        else if (item != null && item.hasButtons()) 403
        else if (item != null && item.hasCustomResults()) 404
        else 401
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = when (viewType) {
            402 -> R.layout.item_offers_v2_banners
            403 -> R.layout.item_offers_v2_buttons
            // Custom results use their own holder, so this branch returns before the shared
            // constructor.
            404 -> return CustomResultsListViewHolder.newInstance(parent, weakListener)
            else -> R.layout.item_offers_v2_group
        }

        return OffersGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
            viewType,
            weakListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!this.isValidIndex(position)) return
        if (this.items == null || this.items.isEmpty()) return

        val item = this.items[position]

        // The casts rely on onCreateViewHolder having produced the holder class for the same type.
        when (getItemViewType(position)) {
            402 -> (holder as OffersGroupViewHolder).bindGroupBanners(item.banners)
            403 -> (holder as OffersGroupViewHolder).bindButtons(item.buttons)
            404 -> (holder as CustomResultsListViewHolder).bind(item.custom_results)
            else -> (holder as OffersGroupViewHolder).bindOffersGroup(item.search_results, position)
        }
    }

    companion object
}
