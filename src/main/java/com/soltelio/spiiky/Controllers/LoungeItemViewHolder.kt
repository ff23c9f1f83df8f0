/*
 * Fills a lounge row from a GiftCard and stacks rows visually. bind sets the amount, logo, expiry
 * and check icon, then raises the card's elevation by the adapter position.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.Fragments.dp
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.LoungeItemBinding

class LoungeItemViewHolder (parent: ViewGroup): BaseBindingViewHolder<LoungeItemBinding>(parent) {
    companion object {
        fun newInstance(parent: ViewGroup): LoungeItemViewHolder {
            val binding = LoungeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LoungeItemViewHolder(binding.root).apply { setBinding(binding) }
        }
    }

    fun bind(card: GiftCard?, integer: Int?, context: Context?) {
        binding.apply {
            appCompatTextView2.text = card?.currentAmount.toString()
            imgMerchantLogo.displayImage(card?.merchantLogo)
            expiryDateTV.text = card?.expiryDate?.toUiDate()
            // The check shows only for a non-null card whose isSelected is true, so a recycled row
            // never keeps a stale check.
            imageCheck.visibility = if (card != null) {
                if (card.isSelected) View.VISIBLE else View.GONE
            } else View.GONE
        }

        // Without a position the elevation stays as it was. Otherwise it is dp(10) plus the
        // position, or 26 plus it when the context is null, so row 4 sits 4 above row 0.
        if (integer == null) {
            return
        }
        // Stack cards by raising elevation with the position
        val elevation = (itemView.context?.dp(10) ?: 26) + integer
        (itemView as? CardView)?.cardElevation = elevation.toFloat()
    }
}
