/*
 * Fills one wallet list row for a downloaded, not-yet-used offer from a List_Offer and attaches
 * its click actions. bind is the single entry point and calls the owner, offer info, location and
 * coupon sections in a fixed order. The row's text name is set in two of those steps, so the last
 * one wins. A holder can only be built through newInstance, which inflates the row layout and
 * assigns the binding that every bind step reads.
 */
package com.soltelio.spiiky.Controllers

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Data.Coupon
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.ItemOffersDownloadedNotUsedBinding
import java.lang.ref.WeakReference

internal class WalletLocalItemViewHolder private constructor(
    view: View,
    reference: WeakReference<WalletLocalListener>?
) : BaseWalletLocalItemViewHolder<ItemOffersDownloadedNotUsedBinding>(view, reference) {

    /**
     * A null offer leaves the row exactly as it was bound before, so a recycled holder keeps its
     * old content.
     */
    fun bind(offer: List_Offer?) {
        if (offer == null) return

        bindOwner(offer)
        bindOfferInfo(offer)
        bindOfferLocation(offer)
        bindCoupon(offer.coupon)
        // Runs after bindOfferInfo, so displayName replaces the HTML-decoded offer.name written
        // there.
        binding.itemOfferDownloadedNotUsedTxtName.text = offer.displayName
    }

    // ---------- OWNER ----------

    private fun bindOwner(offer: List_Offer) {
        // Without an owner, the whole owner block is hidden and no owner click is attached.
        if (offer.owner == null) {
            binding.itemOfferDownloadedNotUsedLayoutOwner.visibility = View.GONE
            return
        }

        binding.itemOfferDownloadedNotUsedLayoutOwner.visibility = View.VISIBLE
        // owner is read again with !! instead of a captured local; this relies on it not changing
        // between the null check and these reads.
        binding.itemOfferDownloadedNotUsedTxtOwner.text =
            C_F.fromHtml(offer.owner!!.name)

        binding.itemOfferDownloadedNotUsedImgOwner.displayImage(
            offer.owner!!.img
        )

        setupOwnerClick(binding.itemOfferDownloadedNotUsedLayoutOwner, offer)
    }

    // ---------- OFFER INFO ----------

    @SuppressLint("SetTextI18n")
    private fun bindOfferInfo(offer: List_Offer) {
        binding.itemOfferDownloadedNotUsedTxtName.text =
            C_F.fromHtml(offer.name)

        binding.itemOfferDownloadedNotUsedOfferImg.displayImage(
            offer.imgUrl,
            false
        )

        binding.itemOfferDownloadedNotUsedRating.rating =
            offer.feedback.toFloat()

        // The count text below is written even when it is hidden, e.g. n_feedback 0 gives a hidden
        // "(0)".
        binding.itemOfferDownloadedNotUsedNRating.visibility =
            if (offer.n_feedback != 0) View.VISIBLE else View.GONE

        binding.itemOfferDownloadedNotUsedNRating.text =
            "(${offer.n_feedback})"

        // The unlock button shows only for non-fidelity offers.
        binding.itemOfferDownloadedNotUsedBtnUnlock.visibility =
            if (!offer.isFidelity) View.VISIBLE else View.GONE

        binding.itemOfferDownloadedNotUsedImgDelivery.visibility =
            if (offer.isDelivery) View.VISIBLE else View.GONE

        C_F_Spiiky.setListPriceData(
            binding.root.context,
            offer,
            null,
            binding.itemOfferDownloadedNotUsedDiscountTxt1,
            binding.itemOfferDownloadedNotUsedDiscountTxt2
        )

        // Click listeners
        setupRatingClick(binding.itemOfferDownloadedNotUsedLayoutRating, offer)
        setupLayoutClick(binding.itemOfferDownloadedNotUsedLayout, offer)
        setupActionUnlock(binding.itemOfferDownloadedNotUsedBtnUnlock, offer)
        setupActionViewCoupon(binding.itemOfferDownloadedNotUsedBtnViewCoupon, offer)
        setupButtonExtend(binding.itemOfferDownloadedNotUsedBtnExtend, offer, null)
        setupActionDelete(binding.itemOfferDownloadedNotUsedBtnDelete, offer)
        setupButtonFidelityInstructions(
            binding.itemOfferDownloadedNotUsedBtnFidelityInstructions,
            offer
        )
        setupActionPay(binding.itemOfferDownloadedNotUsedBtnPay, offer)
        setupActionMarkUsed(
            binding.itemOfferDownloadedNotUsedBtnMarkUsed,
            offer,
            null
        )
        setupActionOpenPdf(
            binding.itemOfferDownloadedNotUsedBtnOpenPdf,
            offer
        )
    }

    // ---------- LOCATION ----------

    private fun bindOfferLocation(offer: List_Offer) {
        // The first matching branch wins. A delivery offer with locations shows only the first
        // location's description, cast to ProdOf_Location. A delivery offer with no locations
        // falls through to the later branches.
        when {
            offer.isDelivery && !offer.locations.isNullOrEmpty() -> {
                binding.itemOfferDownloadedNotUsedTxtPlace.text =
                    (offer.locations!![0] as ProdOf_Location).description
            }

            // This branch also covers delivery offers whose location list is null or empty, as
            // long as they are not online.
            !offer.isOnline -> {
                binding.itemOfferDownloadedNotUsedTxtPlace.text =
                    C_F_Spiiky.getListLocationString(offer.locations)
            }

            else -> {
                binding.itemOfferDownloadedNotUsedTxtPlace.text = ""
            }
        }
    }

    // ---------- COUPON ----------

    private fun bindCoupon(coupon: Coupon?) {
        // No coupon hides the usable-until line, but the days-left text and clock icon keep
        // whatever a previous bind left.
        if (coupon == null) {
            binding.itemOfferDownloadedNotUsedTxtUsableUntil.visibility = View.GONE
            return
        }

        val context = binding.root.context
        binding.itemOfferDownloadedNotUsedTxtUsableUntil.visibility = View.VISIBLE

        // Runs before the status check, so the days-left text is filled even when the extension is
        // pending.
        val hasExpiry = bindCouponExpiration(context, coupon)

        when {
            // A pending extension takes precedence over the expiry date in the usable-until text.
            coupon.extend_status == Coupon.EXTEND_STATUS_IN_ATTESA -> {
                binding.itemOfferDownloadedNotUsedTxtUsableUntil.text =
                    context.getString(R.string.extend_pending)
            }

            hasExpiry -> {
                binding.itemOfferDownloadedNotUsedTxtUsableUntil.text =
                    context.getString(
                        R.string.usable_until_f,
                        C_F_Spiiky.getDateFormatted(coupon.expire_date)
                    )
            }

            else -> {
                // Reached only when the expiry date is blank; bindCouponExpiration has already
                // hidden the clock, so hiding it again here has no further effect.
                binding.itemOfferDownloadedNotUsedTxtUsableUntil.text = null
                binding.iconClock.visibility = View.GONE
            }
        }
    }

    private fun bindCouponExpiration(
        context: Context,
        coupon: Coupon
    ): Boolean {
        val expire_date = coupon.expire_date

        // A blank or whitespace expiry date clears the days-left text and tells bindCoupon there
        // is no expiry to show.
        if (Strings.isEmptyOrWhitespace(expire_date)) {
            binding.itemOfferDownloadedNotUsedTxtDaysLeft.text = null
            binding.iconClock.visibility = View.GONE
            return false
        }

        // One is added to the date difference. A difference of 0 gives 1, shown as "expires
        // today". A difference of -1 gives 0, shown as expired. A difference of 4 gives 5 days
        // left.
        val daysLeft = C_F_Spiiky.getDifferenceDate(expire_date) + 1

        binding.itemOfferDownloadedNotUsedTxtDaysLeft.text =
            when {
                daysLeft <= 0 ->
                    context.getString(R.string.expired)

                daysLeft == 1L ->
                    context.getString(R.string.expires_today)

                else ->
                    context.getString(
                        R.string.days_left_f,
                        daysLeft
                    )
            }

        return true
    }

    // ---------- COMPANION ----------

    companion object {

        fun newInstance(
            parent: ViewGroup,
            reference: WeakReference<WalletLocalListener>?
        ): WalletLocalItemViewHolder {

            // attachToRoot is false because RecyclerView attaches item views itself.
            val binding = ItemOffersDownloadedNotUsedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return WalletLocalItemViewHolder(
                binding.root,
                reference
            ).apply {
                // The binding is assigned right after construction, before any bind call reads it.
                this.binding = binding
            }
        }
    }
}
