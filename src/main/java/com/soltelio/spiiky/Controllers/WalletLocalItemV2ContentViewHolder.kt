/*
 * Fills one wallet offer card from a List_Offer: title, owner, image, rating, price, action
 * buttons and the coupon's expiry lines. bind runs three steps in a fixed order: offer info, then
 * buttons, then coupon. The coupon step must run last because, when used is true, it hides
 * btnUnlock again after bindButtons may have made it INVISIBLE. detailedView picks between a
 * compact card, where iconMore opens the detail dialog, and an expanded card that shows
 * actionsLayout with every action wired. Instances come only from newInstance, which sets the base
 * binding and the fragment reference before any bind call.
 */
package com.soltelio.spiiky.Controllers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Data.Coupon
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.WalletLocalItemDetailDialogFragment
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.R
import com.soltelio.spiiky.databinding.WalletLocalItemContentBinding
import java.lang.ref.WeakReference

class WalletLocalItemV2ContentViewHolder private constructor(
    binding: WalletLocalItemContentBinding,
    listenerRef: WeakReference<WalletLocalListener>?,
) : BaseWalletLocalItemViewHolder<WalletLocalItemContentBinding>(binding.root, listenerRef) {

    /**
     * Reads the base class binding on each access, so it only works once newInstance has assigned
     * that binding.
     */
    private val content: WalletLocalItemContentBinding get() = binding

    /**
     * Stays null unless the caller passes a reference; it is only handed to the detail dialog.
     */
    private var fragmentRef: WeakReference<Fragment>? = null

    /**
     * A null item returns at once and leaves whatever the views showed before unchanged.
     */
    fun bind(item: List_Offer?, detailedView: Boolean, used: Boolean?) {
        if (item == null)
            return

        bindOfferInfo(item)
        bindButtons(item, detailedView, used)
        bindCoupon(item.coupon, used)
    }

    @SuppressLint("SetTextI18n")
    private fun bindOfferInfo(item: List_Offer) {
        content.textOfferTitle.text = item.getDisplayName(true)
        content.textOwner.text = item.displayOwner

        content.image.displayImage(item.imgUrl)
        content.image.apply {
            // View foreground exists only from API 23 (M), so older devices show the image without
            // the rounded overlay.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return@apply
            foreground = ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.round_image_fg
            )
        }

        // RatingBar takes a Float, so feedback is converted here.
        content.rating.rating = item.feedback.toFloat()

        C_F_Spiiky.setListPriceData(content.root.context, item, null, content.textPrice, content.textPriceOld)
        // always show this to adjust height correctly
        if (content.textPrice.visibility == View.GONE)
            content.textPrice.visibility = View.INVISIBLE
    }

    private fun bindButtons(item: List_Offer, detailedView: Boolean, used: Boolean?) {
        content.root.apply {
            setupLayoutClick(this, item)
        }

        content.btnUnlock.apply {
            text = item.getDisplayUnlock(itemView.context)
            setupActionUnlock(this, item)

            // A used offer cannot be unlocked, so its button is hidden.
            if (used == true)
                visibility = View.GONE
        }
        // In detailed view a hidden unlock button keeps its space as INVISIBLE, but bindCoupon
        // sets it back to GONE when used is true.
        if (detailedView && content.btnUnlock.visibility != View.VISIBLE) {
            content.btnUnlock.visibility = View.INVISIBLE
        }

        content.rating.apply {
            setOnClickListener {
                // With no reviews (n_feedback of 0 or less) the tap does nothing; otherwise the
                // reviews screen opens from the host activity.
                if (item.n_feedback <= 0)
                    return@setOnClickListener
                withActivity {
                    C_F_Spiiky.openReviews(it, item.id, item.isFidelity, true)
                }
            }
        }

        content.iconMore.apply {
            setOnClickListener {
                // The dialog gets fragmentRef, which may be null, plus the same listener and used
                // flag.
                WalletLocalItemDetailDialogFragment
                    .show(item, fragmentRef, weakListener, used)
            }
        }
        // Compact cards stop here and leave actionsLayout as the layout defines it.
        if (!detailedView)
            return
        // The detailed card swaps the overflow icon for the inline actions row.
        content.iconMore.visibility = View.GONE
        content.actionsLayout.visibility = View.VISIBLE

        content.actionExtend.apply {
            setupButtonExtend(this, item, used)
        }

        content.actionFidelityInstructions.apply {
            setupButtonFidelityInstructions(this, item)
        }

        content.actionPay.apply {
            setupActionPay(this, item)
        }

        content.actionRemove.apply {
            setupActionDelete(this, item)
        }

        content.actionMarkUsed.apply {
            setupActionMarkUsed(this, item, used)
        }

        content.actionShowPdf.apply {
            setupActionOpenPdf(this, item)
        }

        content.actionViewCoupon.apply {
            setupActionViewCoupon(this, item)
        }

        content.actionReview.apply {
            setupActionReview(this, item)
        }

    }

    /**
     * Without a coupon there is no expiry, so both expiry lines and their separator are hidden.
     */
    private fun bindCoupon(coupon: Coupon?, used: Boolean?) {
        if (coupon == null) {
            content.textUsableUntil.visibility = View.GONE
            content.textDaysLeft.visibility = View.GONE
            content.separator.visibility = View.GONE
            return
        }
        content.textUsableUntil.visibility = View.VISIBLE
        content.textDaysLeft.visibility = View.VISIBLE
        content.separator.visibility = View.VISIBLE

        val ctx = content.root.context
        // The boolean sets textUsableUntil visibility, while the pending-extension text wins over
        // the date text; with a pending extension but a blank expire_date the text is set yet the
        // view stays GONE.
        bindCouponExpiration(ctx, coupon).let {
            content.textUsableUntil.visibility = if (it) View.VISIBLE else View.GONE
            if (coupon.extend_status == Coupon.EXTEND_STATUS_IN_ATTESA) {// extend pending
                content.textUsableUntil.text = ctx.getString(R.string.extend_pending)
            } else if (it) {
                content.textUsableUntil.text = ctx.getString(
                    R.string.usable_until_f,
                    C_F_Spiiky.getDateFormatted(coupon.expire_date)
                )
            }
        }
        // A used coupon hides all expiry views and the unlock button, overriding the earlier
        // steps.
        if (used == true) {
            content.textUsableUntil.visibility = View.GONE
            content.textDaysLeft.visibility = View.GONE
            content.separator.visibility = View.GONE
            content.btnUnlock.visibility = View.GONE
        }
    }

    // returns whether coupon is expirable or not
    private fun bindCouponExpiration(ctx: Context, coupon: Coupon): Boolean {
        // A blank or whitespace-only expire_date means the coupon does not expire, so no days-left
        // text appears.
        val expireDate = coupon.expire_date
        if (Strings.isEmptyOrWhitespace(expireDate)) {
            content.textDaysLeft.visibility = View.GONE
            return false
        }
        // Show text to inform days left
        content.textDaysLeft.visibility = View.VISIBLE

        // daysLeft counts today, so a value of 1 reads "expires today" and 0 or below reads
        // "expired", so 3 shows as three days left.
        val daysLeft = C_F_Spiiky.getDifferenceDate(expireDate) + 1
        content.textDaysLeft.text = when {
            daysLeft <= 0L -> ctx.getString(R.string.expired)
            daysLeft == 1L -> ctx.getString(R.string.expires_today)
            else -> ctx.getString(R.string.days_left_f, daysLeft)
        }
        return true
    }

    companion object {
        fun newInstance(
            binding: WalletLocalItemContentBinding,
            listenerRef: WeakReference<WalletLocalListener>?,
            fragmentRef: WeakReference<Fragment>?,
        ): WalletLocalItemV2ContentViewHolder {
            // The binding is assigned on the base class right after construction, before any bind
            // call can read content.
            return WalletLocalItemV2ContentViewHolder(binding, listenerRef).apply {
                this.binding = binding
                this.fragmentRef = fragmentRef
            }
        }
    }
}
