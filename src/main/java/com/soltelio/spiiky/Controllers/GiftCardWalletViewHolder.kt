/*
 * Renders one gift card row in the wallet list and wires its taps. newInstance inflates the layout
 * and attaches the binding, and bind then fills amount, currency and expiry for each position.
 * bind also points the card, note, photo and archive taps at detail fragments, the PDF viewer or
 * the GiftCardWalletListener. The click lambdas capture the values passed to the latest bind.
 */
package com.soltelio.spiiky.Controllers

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.CC.handleShowPdf
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.Fragments.GiftCardWalletListener
import com.soltelio.spiiky.Fragments.showAddPhotoFragment
import com.soltelio.spiiky.Fragments.showGiftCardDetailFragment
import com.soltelio.spiiky.Fragments.showNoteDetailFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.databinding.GiftCardWalletItemBinding
import java.text.DecimalFormat

class GiftCardWalletViewHolder (parent: ViewGroup): BaseBindingViewHolder<GiftCardWalletItemBinding>(parent) {

    /**
     * Puts the check_ok drawable on the right of the button when selected and removes it
     * otherwise. It also sets isSelected, so any state-based styling follows.
     */
    private fun updateButtonSelection(button: Button, selected: Boolean) {
        val drawRightButton = if (selected) ContextCompat.getDrawable(button.context,R.drawable.check_ok) else null
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawRightButton, null)
        button.isSelected = selected
    }

    companion object {
        fun newInstance(parent: ViewGroup): GiftCardWalletViewHolder {
            // attachToRoot is false because the RecyclerView adds the row itself; setBinding must
            // run before bind reads binding.
            val binding = GiftCardWalletItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GiftCardWalletViewHolder(binding.root).apply { setBinding(binding) }
        }
    }

     fun bind(card: GiftCard?, supportFragmentManager:FragmentManager, merchantLogo:String?, listener: GiftCardWalletListener, activity: Activity) {
        // A null card collapses the row. Because holders are recycled, the else branch restores a
        // row hidden by an earlier bind.
        if (card == null) {
            itemView.visibility = View.GONE
            return
        } else {
            itemView.visibility = View.VISIBLE
        }
        binding.apply {
            // Drops trailing zeros and keeps at most two decimals, so 10.0 shows "10" and 25.5
            // shows "25.5". A null amount shows "0", and the separator follows the default locale.
            giftCardWalletValueTV.text = DecimalFormat("####.##").format(card.amount ?: 0.0)
            if (card.hasNoExpireDate()){
                giftCardWalletExpiryDateTV.visibility = View.GONE
                // INVISIBLE, unlike GONE, keeps the title's space in the layout.
                expiryDateTitleTV.visibility = View.INVISIBLE
            }else {
                giftCardWalletExpiryDateTV.visibility = View.VISIBLE
                expiryDateTitleTV.visibility = View.VISIBLE
                giftCardWalletExpiryDateTV.text = card.expiryDate?.toUiDate()
            }
            currencySymbolTV.text = card.currencySymbol
            giftCardCardView.setOnClickListener {
                // Cards without a merchant open their PDF when possible, otherwise the detail screen
                if (card.merchantId.isNotEmpty()){
                    showGiftCardDetailFragment(supportFragmentManager, merchantLogo, card)
                } else {
                    // A false result from handleShowPdf falls back to the detail screen.
                    if (activity.handleShowPdf(card.viewUrl, card.pdfUrl, card.id, card.merchantName).not()) {
                        showGiftCardDetailFragment(supportFragmentManager, merchantLogo, card)
                    }
                }
            }
            updateButtonSelection(noteBTN, card.hasNotes())
            updateButtonSelection(photoBTN, card.hasPhotos())
            noteBTN.setOnClickListener {
                showNoteDetailFragment(supportFragmentManager, card,null, false)
            }
            photoBTN.setOnClickListener {
                showAddPhotoFragment(supportFragmentManager, card,null, false)
            }

            archiveCardView.setOnClickListener {
                // Archiving starts only while the swipe layout is open, so a tap on a closed row
                // does nothing. The listener gets the card, the target status and a confirmation
                // message.
                if (swipeLayout.isOpened) {
                    listener.beginChangeCardStatus(card, CardStatus.Archived, "Sei sicuro di voler archiviare questa Gift Card?")
                }
            }
        }
    }
}
