/*
 * Binds an offer row of ItemOffersDownloadedUsedBinding in three steps: the owner block, the
 * offer's info and actions, and its place text. bind runs them in order and then writes the
 * display name last, replacing the HTML name that bindOfferInfo wrote. Creation goes through
 * newInstance, which inflates the layout and attaches the binding, with the optional weak listener
 * held by BaseWalletLocalItemViewHolder. Clicks and action buttons are wired by that base class's
 * setup helpers, each given the same List_Offer.
 */
package com.soltelio.spiiky.Controllers

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.databinding.ItemOffersDownloadedUsedBinding
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class WalletLocalItemUsedViewHolder private constructor(view: View,
                                                        weakListener: WeakReference<WalletLocalListener>?)
    : BaseWalletLocalItemViewHolder<ItemOffersDownloadedUsedBinding>(view, weakListener)
{
    // region Constructors / Inflaters
    companion object
    {
        fun newInstance(parent: ViewGroup,
                        weakListener: WeakReference<WalletLocalListener>?): WalletLocalItemUsedViewHolder
        {
            // Inflate item layout
            val binding = ItemOffersDownloadedUsedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return WalletLocalItemUsedViewHolder(binding.root, weakListener).apply {
                setBinding(binding)
            }
        }
    }
    // endregion

    // region Display Data
    fun bind(offer: List_Offer?)
    {
        // A null offer returns before any view is touched.
        if (offer == null)
            return

        bindOwner(offer)
        bindOfferInfo(offer)
        bindOfferLocation(offer)

        // Set offer name
        binding.itemOfferDownloadedUsedTxtName.text = offer.displayName
    }

    private fun bindOwner(offer: List_Offer)
    {
        val owner = offer.owner
        if (owner == null)
        {
            // Visibility is set in both branches, so a recycled row does not keep the owner block
            // of a previous offer.
            binding.itemOfferDownloadedUsedLayoutOwner.isVisible = false
            return
        }

        with(binding)
        {
            // Display owner info
            itemOfferDownloadedUsedLayoutOwner.isVisible = true
            itemOfferDownloadedUsedTxtOwner.text = C_F.fromHtml(owner.name)
            itemOfferDownloadedUsedImgOwner.displayImage(owner.img)

            // Add listener for owner page
            setupOwnerClick(itemOfferDownloadedUsedLayoutOwner, offer)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOfferInfo(offer: List_Offer)
    {
        with(binding) {

            // Set offer title
            itemOfferDownloadedUsedTxtName.text = C_F.fromHtml(offer.name)

            // Display image
            if (offer.imgUrl?.isNotEmpty() == true)
                Picasso.get().load(offer.imgUrl).into(itemOfferDownloadedUsedOfferImg)

            // Rating
            itemOfferDownloadedUsedRating.rating = offer.feedback.toFloat()

            // Nb of ratings
            itemOfferDownloadedUsedNRating.visibility = if (offer.n_feedback == 0) View.GONE else View.VISIBLE
            itemOfferDownloadedUsedNRating.text = "(" + offer.n_feedback + ")"

            // Prices and discount
            C_F_Spiiky.setListPriceData(
                root.context,
                offer,
                null,
                itemOfferDownloadedUsedDiscountTxt1,
                itemOfferDownloadedUsedDiscountTxt2
            )

            // Set listener on click
            setupLayoutClick(itemOfferDownloadedUsedLayout, offer)
            setupRatingClick(itemOfferDownloadedUsedLayoutRating, offer)

            // Action buttons
            setupActionViewCoupon(itemOfferDownloadedUsedBtnShowCoupon, offer)
            setupActionOpenPdf(itemOfferDownloadedUsedBtnOpenPdf, offer)
            setupActionReview(itemOfferDownloadedUsedBtnWriteReview, offer)

            // Display/hide action buttons layout
            itemOfferDownloadedUsedSpaceBtns.isGone = !offer.shouldShowReview()
        }
    }

    private fun bindOfferLocation(offer: List_Offer)
    {
        with(binding) {
            // Get location string - Show location if offer is not delivery or online
            if (offer.isDelivery() && offer.locations?.isNotEmpty() == true)
                itemOfferDownloadedUsedTxtPlace.text =
                    (offer.locations[0] as ProdOf_Location).description
            else if (!offer.isOnline())
                itemOfferDownloadedUsedTxtPlace.text = C_F_Spiiky.getListLocationString(offer.locations)
            else
                itemOfferDownloadedUsedTxtPlace.text = ""
        }
    }
    // endregion
}
