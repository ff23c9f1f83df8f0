/*
 * Wires up the buttons and taps of a wallet list row for one List_Offer, shared by the concrete
 * row view holders. Each setup method asks the offer whether a control applies, hides or shows the
 * view to match, and attaches a click handler only when it is shown. Handlers either reach the
 * hosting Activity through withActivity to open screens and confirmation dialogs, or hand the
 * offer to a WalletLocalListener held through a WeakReference. A listener that has already been
 * collected turns those clicks into no-ops. Subclasses are expected to call the setup methods each
 * time a row is bound.
 */
package com.soltelio.spiiky.Controllers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding

import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.Activities.Act_user
import com.soltelio.spiiky.Activities_Offers.Act_fidelity_instructions
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.handleShowPdf
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.R

import java.lang.ref.WeakReference

/**
 * Base ViewHolder for wallet items containing shared logic.
 */
abstract class BaseWalletLocalItemViewHolder<TBinding : ViewBinding>(
    itemView: View,
    protected val weakListener: WeakReference<WalletLocalListener>?
) : BaseBindingViewHolder<TBinding>(itemView) {

    /**
     * Gets the Activity behind the row's context by trying, in order, the context itself, the base
     * of a platform ContextThemeWrapper, then the base of an AppCompat ContextThemeWrapper. Only
     * one wrapper level is unwrapped, and if none of the three yields an Activity the action is
     * dropped without error.
     */
    protected fun withActivity(action: (Activity) -> Unit) {
        // Resolve the hosting activity, unwrapping themed context wrappers if needed
        val context = binding.root.context
        val activity = context as? Activity
            ?: (context as? ContextThemeWrapper)?.baseContext as? Activity
            ?: (context as? androidx.appcompat.view.ContextThemeWrapper)?.baseContext as? Activity
            ?: return

        // When C_F.isActivityUnavailable reports true for the resolved activity, the action never
        // runs.
        if (C_F.isActivityUnavailable(activity)) {
            return
        }
        action(activity)
    }

    /**
     * Tapping anywhere on the row goes through onLayoutClick, which opens the offer detail screen
     * for item.id.
     */
    protected fun setupLayoutClick(view: View, item: List_Offer) {
        view.setOnClickListener {
            onLayoutClick(item)
        }
    }

    protected fun setupRatingClick(view: View, item: List_Offer) {
        view.setOnClickListener {
            // An offer with no feedback has no reviews to show, so the tap is ignored. For
            // example, n_feedback = 0 returns here, while n_feedback = 3 opens reviews using the
            // offer id and its isFidelity flag.
            if (item.n_feedback <= 0) {
                return@setOnClickListener
            }

            withActivity { activity ->
                C_F_Spiiky.openReviews(activity, item.id, item.isFidelity, true)
            }
        }
    }

    protected fun setupOwnerClick(view: View, item: List_Offer) {
        view.setOnClickListener {
            withActivity { activity ->
                val intent = Intent(activity, Act_user::class.java)
                // The owner's id is passed under the "user_id" extra key.
                intent.putExtra("user_id", item.owner.user_id)
                activity.startActivity(intent)
            }
        }
    }

    protected fun setupButtonExtend(btn: View, item: List_Offer, buonoPayCredit: Boolean?) {
        // buonoPayCredit may be null and is passed unchanged to the offer's own visibility rule.
        val shouldShow = item.shouldShowExtendCoupon(buonoPayCredit)
        showAndHandleClick(
            view = btn,
            condition = shouldShow,
            action = { onButtonExtendClick(item) }
        )
    }

    protected fun setupButtonFidelityInstructions(btn: View, item: List_Offer) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowFidelityInstructions(),
            action = {
                onButtonFidelityInstructionsClick(item)
            }
        )
    }

    protected fun setupActionPay(btn: View, item: List_Offer): Boolean {
        val shouldShowPayOffer = item.shouldShowPayButton()

        showAndHandleClick(
            view = btn,
            condition = shouldShowPayOffer,
            action = {
                onButtonPayClick(item)
            }
        )

        // Returns the same decision that set the pay button's visibility, so the caller knows
        // whether it was shown.
        return shouldShowPayOffer
    }

    protected fun setupActionDelete(btn: View, item: List_Offer) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowDeleteCoupon(),
            action = { onButtonDeleteClick(item) }
        )
    }

    protected fun setupActionMarkUsed(btn: View, item: List_Offer, buonoPayCredit: Boolean?) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowBtnMarkUsed(buonoPayCredit),
            action = { onButtonMarkUsedClick(item) }
        )
    }

    protected fun setupActionUnlock(btn: View, item: List_Offer) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowUnlock(),
            action = { onButtonUnlockClick(item) }
        )
    }

    protected fun setupActionOpenPdf(btn: View, item: List_Offer) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowOpenPdfOrLink(),
            action = { onButtonOpenPdfClick(item) }
        )
    }

    protected fun setupActionViewCoupon(btn: View, item: List_Offer) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowViewCoupon(),
            action = { onButtonViewCouponClick(item) }
        )
    }

    protected fun setupActionReview(btn: View, item: List_Offer) {
        showAndHandleClick(
            view = btn,
            condition = item.shouldShowReview(),
            action = { onButtonReviewClick(item) }
        )
    }

    protected fun onLayoutClick(item: List_Offer) {
        withActivity { activity ->
            activity.startActivity(OfferDetailActivity.intent(activity, item.id))
        }
    }

    private fun onButtonExtendClick(offer: List_Offer) {
        // Extending needs a coupon. An offer without one returns before any tracking event or
        // dialog.
        val coupon = offer.coupon ?: return

        withActivity { activity ->
            C_F_Tracking.logBeginExtendCoupon(activity, coupon, "acquisti_offerte_coupon_non_utilizzati")

            // Inflated with no parent because the dialog attaches it later through setView.
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_view_ask_reason_extension,null)
            val etReason: EditText? = view.findViewById(R.id.tv_reason)
            val dialogBuilder: AlertDialog.Builder = C_F.getAlertDialogBuilder(
                activity,
                activity.getString(R.string.warn_extend_offer_description)
            )

            dialogBuilder
                .setTitle(activity.getString(R.string.warn_extend_offer_title))
                .setPositiveButton(activity.getString(R.string.confirm_extend)) { _, _ ->
                    val listener = weakListener?.get() ?: return@setPositiveButton
                    // The listener is read when the user confirms, not when the dialog opens. The
                    // reason may be empty, or null if the layout lacks tv_reason, and it is
                    // forwarded without any check.
                    listener.onCouponExtensionRequested(
                        offer, etReason?.text?.toString()
                    )

                }
                .setNegativeButton(activity.getString(R.string.cancel)) { dialog: DialogInterface, _ ->
                    dialog.dismiss()
                }
                .setView(view)
                .create()

                .show()
        }
    }

    private fun onButtonFidelityInstructionsClick(offer: List_Offer) {
        withActivity { activity ->
            val instructionIntent = Act_fidelity_instructions.newIntent(
                activity, offer.coupon, offer.isBuonoPay
            )
            activity.startActivity(instructionIntent)
        }
    }

    private fun onButtonPayClick(offer: List_Offer) {
        // Paying is left entirely to the listener. No dialog or Activity lookup happens here.
        weakListener?.get()?.onCouponPayRequested(offer)
    }

    /**
     * Unlike extend, the coupon check happens inside withActivity, so a missing coupon is only
     * noticed after the Activity has resolved.
     */
    protected fun onButtonDeleteClick(offer: List_Offer) {
        withActivity { activity ->
            val coupon = offer.coupon ?: return@withActivity

            C_F_Tracking.logBeginDeleteCoupon(activity, coupon, "acquisti_offerte_coupon_non_utilizzati")

            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_view_ask_reason_delete,null)
            val etReason: EditText? = view.findViewById(R.id.tv_reason)
            val dialog: AlertDialog = C_F.getAlertDialogBuilder(
                activity,
                activity.getString(R.string.warn_delete_offer_description)
            )
                .setTitle(activity.getString(R.string.warn_delete_offer_title))
                .setPositiveButton(activity.getString(R.string.confirm_delete)) {_, _ ->}
                .setNegativeButton(activity.getString(R.string.cancel)) { dialog: DialogInterface, _ ->
                    dialog.dismiss()
                }
                .setView(view)
                .create()

            // The dialog must be shown before getButton, because AlertDialog creates its buttons
            // only once it is shown.
            dialog.show()

            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

            // Replaces the default handler so the dialog stays open until a reason is entered
            positiveButton.setOnClickListener {
                val listener = weakListener?.get() ?: return@setOnClickListener
                val deleteResult = etReason?.text?.toString()
                // A blank reason leaves the dialog open and sends nothing. For example, "   " is
                // ignored, while "wrong item" closes the dialog and is forwarded.
                if (Strings.isEmptyOrWhitespace(deleteResult)) {
                    return@setOnClickListener
                }
                // The dialog is closed before the deletion request is sent to the listener.
                dialog.dismiss()
                listener.onCouponDeletionRequested(offer, deleteResult)
            }
        }
    }

    private fun onButtonMarkUsedClick(offer: List_Offer) {
        // Forwards directly, without the confirmation step that extend and delete use.
        weakListener?.get()?.onMarkUsedRequested(offer)
    }

    private fun onButtonUnlockClick(offer: List_Offer) {
        weakListener?.get()?.onCouponUnlockRequested(offer)
    }

    /**
     * Without a coupon, the view URL, download URL and id are all null, and handleShowPdf receives
     * them that way.
     */
    private fun onButtonOpenPdfClick(offer: List_Offer) {
        withActivity { activity ->
            val urlView = offer.coupon?.view_url
            val urlDownload = offer.coupon?.download_url
            val mCouponId = offer.coupon?.id?.toString()

            activity.handleShowPdf(urlView, urlDownload, mCouponId, null)
        }
    }

    protected fun onButtonViewCouponClick(item: List_Offer) {
        // Unlike the other private handlers, this one and onButtonReviewClick are protected, so
        // subclasses can trigger them from their own views.
        weakListener?.get()?.onViewCouponRequested(item)
    }

    protected fun onButtonReviewClick(item: List_Offer) {
        weakListener?.get()?.onCouponReviewRequested(item)
    }

    private fun showAndHandleClick(
        view: View,
        condition: Boolean,
        action: () -> Unit,
    ) {
        // GONE removes the view from layout rather than just hiding it, so neighbouring buttons
        // close the gap.
        view.visibility = if (condition) View.VISIBLE else View.GONE

        // A hidden view gets no new listener, so any listener set during an earlier bind stays
        // attached.
        if (!condition) {
            return
        }

        view.setOnClickListener {
            action()
        }
    }
}
