/*
 * Shows GiftCard items as lounge rows that toggle a check mark on tap and report each change to a
 * LoungeItemsListListener. The listener is held weakly so the adapter does not keep it alive.
 * clearSelection resets every item and rebinds all rows.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.soltelio.spiiky.Fragments.LoungeItemsListListener
import com.soltelio.spiiky.api.data.GiftCard
import java.lang.ref.WeakReference

class LoungeAdapter (giftCards:MutableList<GiftCard>?, listener: LoungeItemsListListener, context: Context?): BasicAdapter<GiftCard, LoungeItemViewHolder>(giftCards) {

    private var context = context

    private val weakListener: WeakReference<LoungeItemsListListener> = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoungeItemViewHolder {
        return LoungeItemViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: LoungeItemViewHolder, item: GiftCard) {
        super.onBindViewHolder(holder, item)
        holder.bind(item, holder.bindingAdapterPosition, context)
        // The new state comes from the check icon's current visibility and is then reported. If
        // the listener has been collected, the tap only changes the icon.
        holder.itemView.setOnClickListener{
            val isSelected = if (holder.binding.imageCheck.isVisible) {
                holder.binding.imageCheck.visibility = View.GONE
                false
            } else {
                holder.binding.imageCheck.visibility = View.VISIBLE
               true
            }
            weakListener.get()?.onLoungeItemsClick(item, isSelected)
        }
    }
    fun clearSelection() {
        items?.forEach {
            it.isSelected = false
        }
        // Rebinding every row lets bind hide each check icon from the cleared flags.
        notifyDataSetChanged()
    }

}
