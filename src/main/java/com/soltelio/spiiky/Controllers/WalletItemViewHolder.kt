/*
 * Fills one wallet list row with a WalletItem's logo, merchant name and card elevation. Holders
 * come from newInstance, which inflates the layout and attaches the binding that bind reads.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import com.soltelio.spiiky.Fragments.dp
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.databinding.WalletListItemBinding

class WalletItemViewHolder(parent: ViewGroup)
    : BaseBindingViewHolder<WalletListItemBinding>(parent)
{
    // region Constructors / Inflaters
    companion object {

        fun newInstance(parent: ViewGroup): WalletItemViewHolder {
            // Inflate item layout
            val binding = WalletListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return WalletItemViewHolder(binding.root).apply {
                setBinding(binding)
            }

        }
    }
    // endregion

    // region Display Data
    fun bind(item: WalletItem?, positionInList: Int?)
    {
        // Skip if this item is null or empty
        if (hideIfNullOrEmpty(item) || item == null)
            // Returns early when hideIfNullOrEmpty reports true or the item is null, so no view is
            // changed here.
            return

        with(binding) {
            // Display logo
            imgMerchantLogo.isVisible = item.hasLogo
            imgMerchantLogo.displayImage(item.merchantLogoUrl)

            // Display merchant name
            textMerchant.isVisible = item.shouldDisplayTitle
            textMerchant.text = item.getMerchantNameCompat()

            // Update elevation according to position
            if (positionInList != null) {
                // Elevation is this base, or 26 without a context, plus the holder's position, so
                // later rows sit higher; a base of 26 at position 3 gives 29.
                val defaultElevation = itemView.context?.dp(10) ?: 26
                (itemView as? CardView)?.cardElevation = (defaultElevation + position).toFloat()
            }
        }
    }
    // endregion
}
