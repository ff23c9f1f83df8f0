/*
 * Card-level holder for a wallet list row: newInstance inflates the row layout and keeps the
 * fragment weakly. Each bind hands the nested content binding to a new
 * WalletLocalItemV2ContentViewHolder in compact mode, then raises the card's elevation by its
 * adapter position. The used flag is fixed when the holder is created, so it applies to every
 * offer this holder later binds.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.Fragments.dp
import com.soltelio.spiiky.databinding.WalletLocalItemBinding
import java.lang.ref.WeakReference

class WalletLocalItemV2ViewHolder private constructor(
    itemView: View,
    listenerRef: WeakReference<WalletLocalListener>?,
    private val used: Boolean?
) : BaseWalletLocalItemViewHolder<WalletLocalItemBinding>(itemView, listenerRef) {

    /**
     * Assigned only in newInstance, so bind on an instance built any other way would throw.
     */
    private lateinit var fragmentRef: WeakReference<Fragment>

    fun bind(item: List_Offer?) {
        if (item == null)
            return

        // A fresh content holder is built on every bind, sharing this holder's listener and
        // fragment reference; false selects the compact layout.
        WalletLocalItemV2ContentViewHolder.newInstance(
            binding.content,
            weakListener,
            fragmentRef
        ).bind(item, false, used)

        // The base is dp(10), or 26 if context is null. The position is then added, so the card at
        // position 3 gets base + 3 and sits above earlier cards.
        var elevationOffset = itemView.context?.dp(10) ?: 26
        (itemView as? CardView)?.apply {
            cardElevation = (elevationOffset + bindingAdapterPosition).toFloat()
        }
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            listenerRef: WeakReference<WalletLocalListener>?,
            fragment: Fragment,
            used: Boolean?,
        ): WalletLocalItemV2ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val binding = WalletLocalItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return WalletLocalItemV2ViewHolder(
                binding.root,
                listenerRef,
                used
            ).apply {
                this.binding = binding
                fragmentRef = WeakReference(fragment)
            }
        }
    }
}
