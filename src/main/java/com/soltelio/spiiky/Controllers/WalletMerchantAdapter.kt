/*
 * Shows wallet merchants in a RecyclerView using two row kinds: regular merchant cards and an
 * "other merchant" card, chosen per item by its otherMerchant flag. Clicks are sent to a
 * MerchantSelectListener held through a weak reference.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Activities.MerchantSelectListener
import com.soltelio.spiiky.api.data.WalletMerchant
import java.lang.ref.WeakReference

internal class WalletMerchantAdapter internal constructor(
    list: List<WalletMerchant>?,
    listener: MerchantSelectListener
) : BasicAdapter<WalletMerchant, RecyclerView.ViewHolder>(list) {

    /**
     * A weak reference keeps the adapter from holding the listener alive. Once the listener is
     * collected, clicks do nothing.
     */
    private val weakListener = WeakReference(listener)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_MERCHANT_OTHER) {
            OtherMerchantCardViewHolder.newInstance(parent)
        } else {
            MerchantViewHolder.newInstance(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item or a null flag counts as a regular merchant.
        return if (getItem(position)?.otherMerchant == true) {
            TYPE_MERCHANT_OTHER
        } else {
            TYPE_MERCHANT
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: WalletMerchant
    ) {
        super.onBindViewHolder(holder, item)

        // Only regular merchant holders get their data bound. The other-merchant card is given
        // just a click listener.
        if (holder is MerchantViewHolder) {
            holder.bind(item)

            holder.itemView.setOnClickListener {
                // The holder is passed along with the item.
                weakListener.get()?.onMerchantSelected(item, holder)
            }

        } else {
            holder.itemView.setOnClickListener {
                weakListener.get()?.onOtherMerchantCardSelected()
            }
        }
    }

    companion object {
        private const val TYPE_MERCHANT = 1
        private const val TYPE_MERCHANT_OTHER = 2
    }
}
