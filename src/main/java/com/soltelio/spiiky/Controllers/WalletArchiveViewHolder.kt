/*
 * Shows one archived gift card as a swipeable row with a balance, logo or name, and delete and
 * restore actions. Bind fills the views, then wires both actions to the same listener with
 * different statuses. Either action reaches the listener only while the swipe layout is open.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.soltelio.spiiky.Activities.DeleteOrReady
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.ArchiveItemV2Binding

class WalletArchiveViewHolder(parent: ViewGroup) :
        BaseBindingViewHolder<ArchiveItemV2Binding>(parent) {

    companion object {
        fun newInstance(parent: ViewGroup): WalletArchiveViewHolder {
            val binding = ArchiveItemV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = WalletArchiveViewHolder(binding.root)
            holder.binding = binding
            return holder
        }
    }

    fun bind(item: GiftCard, listener: DeleteOrReady) {
        // Stops binding whenever the helper reports the item should be hidden.
        if (hideIfNullOrEmpty(item)) return

        binding.value1TextView.text = item.displayCurrentAmount
        // Current amount comes first: 20 and 50 give "20" and "/50".
        binding.value2TextView.text = "/" + item.displayAmount
        binding.expiryDateTV.text = item.expiryDate?.toUiDate()

        val logoUrl = item.merchantLogo
        // The logo is shown only for a non-empty URL; otherwise the merchant name takes its place.
        val isShowingMerchantLogo = logoUrl != null && logoUrl.isNotEmpty()

        binding.merchantNameTextView.text = item.merchantName
        binding.merchantLogo.displayImage(logoUrl)
        binding.merchantLogo.visibility = if (isShowingMerchantLogo) View.VISIBLE else View.GONE
        binding.merchantNameTextView.visibility = if (isShowingMerchantLogo) View.GONE else View.VISIBLE

        // A balance of 0.0 or less turns the amount and icon red; any positive balance uses the
        // primary color.
        val color = ContextCompat.getColor(
                binding.root.context,
                if (item.currentAmount <= 0.0) R.color.red else R.color.colorPrimary
        )
        binding.value1TextView.setTextColor(color)
        binding.iconCard.setColorFilter(color)

        binding.deleteTextView.setOnClickListener {
            // Sends the card id with Deleted and a confirmation text, only while swiped open.
            if (binding.swipeLayout.isOpened) {
                listener.newDeleteOrReady(
                    item.id,
                    CardStatus.Deleted,
                    "Sei sicuro di voler eliminare questa carta?")
            }
        }

        binding.readyButton.setOnClickListener {
            // Same check, but with Ready to restore the card from the archive.
            if (binding.swipeLayout.isOpened) {
                listener.newDeleteOrReady(
                    item.id,
                    CardStatus.Ready,
                    "Sei sicuro di voler ripristinare questa carta?")
            }
        }
    }
}
