/*
 * Binds one loyalty card into a wallet row: it shows the card code, renders the barcode off the
 * main thread, marks the note and photo buttons when content exists, and wires taps to detail
 * screens. A null card hides the row instead. The holder remembers the card it last requested a
 * barcode for, so a late result for an earlier card is dropped.
 */
package com.soltelio.spiiky.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Fragments.showAddPhotoFragment
import com.soltelio.spiiky.Fragments.showLoyaltyDetailFragment
import com.soltelio.spiiky.Fragments.showNoteDetailFragment
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.LoyaltyCard
import com.soltelio.spiiky.databinding.LoyaltyWalletItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoyaltyWalletViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<LoyaltyWalletItemBinding>(parent) {

    companion object {
        /**
         * Sets binding after construction. Because bind reads binding, holders must come from here
         * rather than from the constructor.
         */
        fun newInstance(parent: ViewGroup): LoyaltyWalletViewHolder {
            val binding = LoyaltyWalletItemBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            return LoyaltyWalletViewHolder(binding.root).also {
                it.binding = binding
            }
        }
    }

    /**
     * Listeners are replaced on every bind, so each tap acts on the card bound last and not on one
     * from an earlier use of a recycled row.
     */
    fun bind(item: LoyaltyCard?, context: Context?, supportFragmentManager: FragmentManager, date: String?) {
        if(item == null) {
            itemView.visibility = View.GONE
        }else{
            itemView.visibility = View.VISIBLE
            generateBarcodeAsync(item)
            binding.loyaltyCodeTV.text = item.code
            // Only an explicit true hides the code text; false or null leave it visible.
            binding.loyaltyCodeTV.visibility = if(item.hideBarcode1Value == true) View.GONE else View.VISIBLE
            updateButtonSelection(binding.noteBTN, item.hasNotes())
            updateButtonSelection(binding.photoBTN, item.hasPhotos())

            binding.noteBTN.setOnClickListener { showNoteDetailFragment(supportFragmentManager, null, item, true) }
            binding.photoBTN.setOnClickListener { showAddPhotoFragment(supportFragmentManager, null, item, true) }
            binding.loyaltyCardView.setOnClickListener { showLoyaltyDetailFragment(supportFragmentManager, date, item) }
        }
    }

    /**
     * Card whose barcode was requested most recently. The coroutine compares against it by
     * identity, not equals.
     */
    private var barcodeItem: LoyaltyCard? = null

    private fun generateBarcodeAsync(item: LoyaltyCard) {
        try {
            // The scope is not tied to the view's lifecycle; the image is only set if the holder
            // is still bound to the same card.
            barcodeItem = item
            CoroutineScope(Dispatchers.IO).launch {
                val qrcodeBitmap = C_F_Spiiky.generateBarCode(item.getBarcodeTypeOrDefault(), item.code, context)
                withContext(Dispatchers.Main) {
                    // Example: a row bound to card A and then recycled for card B sets barcodeItem
                    // to B, so A's bitmap finishing later fails this check and is discarded.
                    if (barcodeItem === item) {
                        binding.qrcodeIV.setImageBitmap(qrcodeBitmap)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateButtonSelection(button: Button, hasValue: Boolean) {
        // The check drawable goes in the end slot when there is content. Passing null removes it,
        // so a recycled button does not keep a stale mark. isSelected drives any selected-state
        // styling of the button.
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, if (hasValue) ContextCompat.getDrawable(button.context, R.drawable.check_ok) else null, null)
        button.isSelected = hasValue
    }

}
