/*
 * Binds an offer row of ItemOffersDownloadedGiftCardBinding: name, price, image, a whole-row click
 * and five action buttons. Holders are created only through newInstance, which inflates the
 * layout, passes the optional weak listener to the base class and attaches the binding. The click
 * and button wiring comes from setup helpers of BaseWalletLocalItemViewHolder, each given the same
 * List_Offer.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.databinding.ItemOffersDownloadedGiftCardBinding
import java.lang.ref.WeakReference

/**
 * The constructor is private, so every holder is built by newInstance with its binding set.
 */
class WalletLegacyCardItemViewHolder private constructor(view: View,
                                                         weakListener: WeakReference<WalletLocalListener>?)
    : BaseWalletLocalItemViewHolder<ItemOffersDownloadedGiftCardBinding>(view, weakListener)
{
    // region Constructors / Inflaters
    companion object
    {
        fun newInstance(parent: ViewGroup,
                        weakListener: WeakReference<WalletLocalListener>?): WalletLegacyCardItemViewHolder
        {
            // Inflate item layout
            val binding = ItemOffersDownloadedGiftCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            // apply attaches the binding before the holder is returned, so the caller's first bind
            // finds it set.
            return WalletLegacyCardItemViewHolder(binding.root, weakListener).apply {
                setBinding(binding)
            }
        }
    }
    // endregion

    // region Display Data
    fun bind(item: List_Offer, showOldWarning: Boolean?)
    {
        with(binding)
        {
            itemOfferDownloadedGiftName.text = item.displayName
            itemOfferDownloadedGiftPrice.text = item.displayPrice

            // Load offer image
            image.displayImage(item.imgUrl)

            // Set listener on layout click
            setupLayoutClick(root, item)

            // Set listeners on view buttons
            setupActionMarkUsed(itemOfferDownloadedGiftBtnMarkUsed, item, showOldWarning)
            setupActionReview(itemOfferDownloadedGiftBtnReview, item)
            setupActionPay(itemOfferDownloadedGiftBtnPay, item)
            setupActionDelete(itemOfferDownloadedGiftBtnDelete, item)
            setupActionOpenPdf(itemOfferDownloadedGiftBtnOpenPdf, item)
        }
    }
    // endregion
}
