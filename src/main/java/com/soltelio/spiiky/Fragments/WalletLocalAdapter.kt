/*
 * Shows wallet offers in a RecyclerView, building a view holder for each view type and binding
 * each offer to it. After an offer is bound, the adapter reports reaching the last item to a
 * weakly held listener so it can load more. That report is switched off if the first list was
 * shorter than one batch.
 */
package com.soltelio.spiiky.Fragments

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.soltelio.spiiky.Controllers.BaseWalletLocalItemViewHolder
import com.soltelio.spiiky.Controllers.BasicAdapter
import com.soltelio.spiiky.Controllers.WalletLegacyCardItemViewHolder
import com.soltelio.spiiky.Controllers.WalletLocalItemUsedViewHolder
import com.soltelio.spiiky.Controllers.WalletLocalItemV2ViewHolder
import com.soltelio.spiiky.Controllers.WalletLocalItemViewHolder
import com.soltelio.spiiky.Data.List_Offer

import java.lang.ref.WeakReference

class WalletLocalAdapter(private val used: Boolean?, items: List<List_Offer>?, listener: WalletLocalListener, itemsPerBatch: Int) : BasicAdapter<List_Offer, RecyclerView.ViewHolder>(items) {

    /**
     * Holding the listener weakly means the adapter does not keep it alive; each holder is given
     * this same reference.
     */
    private val weakListener: WeakReference<WalletLocalListener> = WeakReference(listener)
    /**
     * For example, 7 items with a batch of 10 gives true, so the end is never reported.
     */
    private var disablePaging = (items?.size ?: 0) < itemsPerBatch

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWalletLocalItemViewHolder<out ViewBinding> {
        return when (viewType) {
            1 -> WalletLocalItemViewHolder.newInstance(parent, weakListener)
            3 -> WalletLegacyCardItemViewHolder.newInstance(parent, weakListener)
            4 -> {
                // The listener must be a Fragment that is still reachable, otherwise this cast
                // throws.
                val listener = weakListener.get() as Fragment
                WalletLocalItemV2ViewHolder.newInstance(parent, weakListener, listener, used)
            }
            else -> WalletLocalItemUsedViewHolder.newInstance(parent, weakListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       // A null item is neither bound nor checked for the end.
       getItem(position)?.let { offer ->
            when (holder) {
                is WalletLocalItemV2ViewHolder -> holder.bind(offer)
                is WalletLocalItemViewHolder -> holder.bind(offer)
                is WalletLocalItemUsedViewHolder -> holder.bind(offer)
                is WalletLegacyCardItemViewHolder -> holder.bind(offer, used)
                else -> super.onBindViewHolder(holder, offer)
            }

            handleScrollToEnd(position)
        }
    }

    // Tells the listener when the last item is bound, unless the first batch was already short
    private fun handleScrollToEnd(position: Int) {

        if (disablePaging)
            return

        val size = items?.size ?: return
        // With 20 items, binding position 19 calls onAdapterScrolledToEnd(20); binding that row
        // again calls it again.
        if (position == size - 1) {
            weakListener.get()?.onAdapterScrolledToEnd(size)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every item uses the V2 holder
        return 4
    }

    companion object

}
