/*
 * Shows wallet items in a list, with rows built and filled by WalletItemViewHolder. Taps go to a
 * listener held through a weak reference, so the adapter does not keep it alive. update merges a
 * new list into the held items by id, and refreshes the whole list once if anything changed.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.Fragments.WalletItemsListListener
import com.soltelio.spiiky.api.data.WalletItem
import java.lang.ref.WeakReference

class WalletItemAdapter(list : List<WalletItem>?, listener: WalletItemsListListener) : BasicAdapter<WalletItem, WalletItemViewHolder>(list)
{
    private val weakListener = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletItemViewHolder
            = WalletItemViewHolder.newInstance(parent)

    override fun onBindViewHolder(holder: WalletItemViewHolder, item: WalletItem)
    {
        super.onBindViewHolder(holder, item)

        holder.bind(item, holder.bindingAdapterPosition)

        holder.itemView.setOnClickListener {
            // Once the listener has been collected, get returns null and the tap is ignored.
            weakListener.get()?.onWalletItemsClick(item)
        }
    }

    // region Update / Refresh
    fun update(list: List<WalletItem>?)
    {
        val itemsInAdapter = items
            ?: run {
                // The first update copies the given list, or starts empty when it is null.
                items = if (list != null) ArrayList(list) else ArrayList()
                notifyDataSetChanged()
                updateCount()
                return
            }


        var hasChanges = false

        // Remove items not in the new list
        val itemsToRemove = itemsInAdapter.filter { item -> list?.none { it.getId() == item.getId() } ?: true }
        if (itemsToRemove.isNotEmpty())
        {
            itemsInAdapter.removeAll(itemsToRemove)
            hasChanges = true
        }


        // Add items to the adapter list that are missing in order to match the new list order
        list?.forEachIndexed { index, item ->
            val itemToRefresh = itemsInAdapter.firstOrNull { it.getId() == item.getId() }

            if (itemToRefresh == null)
            {
                // coerceAtMost keeps add within range; with held [A] and new [A, A, B], B's index
                // 2 becomes 1.
                val indexInList = index.coerceAtMost(itemsInAdapter.size)
                itemsInAdapter.add(indexInList, item)
                hasChanges = true
            }
        }

        if (hasChanges)
        {
            notifyDataSetChanged()
            updateCount()
        }
    }
    // endregion
}
