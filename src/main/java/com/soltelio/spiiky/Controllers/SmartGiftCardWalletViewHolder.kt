/*
 * Shows one gift card as a swipeable wallet row: balance, expiry date, an archive action and a tap
 * that opens the card. Bind hides the row for a null card. Taps go to a detail fragment for cards
 * with a merchant id; otherwise a PDF is tried first, and the fragment is shown only if that is
 * not handled.
 */
package com.soltelio.spiiky.Controllers

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.CC.handleShowPdf
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.Fragments.GiftCardWalletListener
import com.soltelio.spiiky.Fragments.showGiftCardDetailFragment
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.SmartGiftCardExpandedWalletItemBinding
import java.lang.ref.WeakReference

class SmartGiftCardWalletViewHolder private constructor(parent: ViewGroup) :
    BaseBindingViewHolder<SmartGiftCardExpandedWalletItemBinding>(parent) {

    companion object {
        /**
         * The binding must be assigned right after construction, because bind reads it.
         */
        fun newInstance(parent: ViewGroup): SmartGiftCardWalletViewHolder {
            val binding = SmartGiftCardExpandedWalletItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = SmartGiftCardWalletViewHolder(binding.root)
            holder.binding = binding
            return holder
        }
    }

    fun bind(giftCard: GiftCard?, supportFragmentManager: FragmentManager, merchantLogo: String?, weakListener: WeakReference<GiftCardWalletListener>) {
        if (giftCard == null) {
            itemView.visibility = View.GONE
            return
        } else {
            itemView.visibility = View.VISIBLE
        }

        // Shows total then current amount, for example "50 / " followed by "20".
        binding.value1TextView.text = giftCard.displayAmount + " / "
        binding.value2TextView.text = giftCard.displayCurrentAmount

        binding.expiryDateTV.visibility = View.VISIBLE
        // A null expiry date leaves the text empty while the view still stays visible.
        binding.expiryDateTV.text = giftCard.expiryDate?.toUiDate()

        binding.archiveTextView.setOnClickListener {
            // Archiving asks the listener only when the swipe layout is open, passing the card,
            // the Archived status and the confirmation text.
            if (binding.swipeLayout.isOpened) {
                weakListener.get()?.beginChangeCardStatus(giftCard,
                    CardStatus.Archived,
                    "Sei sicuro di voler archiviare questa carta?")
            }
        }

        binding.itemLayout.setOnClickListener {
            // A non-empty merchant id always leads to the detail fragment.
            if (giftCard.merchantId.isNotEmpty()) {
                showGiftCardDetailFragment(supportFragmentManager, merchantLogo, giftCard)
            } else {
                // Without an Activity context the tap does nothing.
                val activity = (binding.root.context as? Activity) ?: return@setOnClickListener
                // A false return from the PDF handler falls back to the detail fragment.
                if (!activity.handleShowPdf(giftCard.viewUrl, giftCard.pdfUrl, giftCard.id, giftCard.merchantName)) {
                    showGiftCardDetailFragment(supportFragmentManager, merchantLogo, giftCard)
                }
            }
        }
    }
}
