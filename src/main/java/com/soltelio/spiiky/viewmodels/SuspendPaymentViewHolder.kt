/*
 * Binds one suspended-payment offer to a wallet list row. newInstance inflates the item layout and
 * hands the binding to the holder. bind then fills in the price and logo, makes the dot icon open
 * a detail dialog, and passes row and pay-button clicks to the base holder. The explanatory text
 * is shown only when the pay-button setup reports the button as disabled.
 */
package com.soltelio.spiiky.viewmodels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.Activities.BaseActivity
import com.soltelio.spiiky.Controllers.BaseWalletLocalItemViewHolder
import com.soltelio.spiiky.Data.List_Offer
import com.soltelio.spiiky.Fragments.WalletLocalItemDetailDialogFragment
import com.soltelio.spiiky.Fragments.WalletLocalListener
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.databinding.SuspendPaymentItemBinding
import java.lang.ref.WeakReference

class SuspendPaymentViewHolder(parent: ViewGroup, reference: WeakReference<WalletLocalListener>?):
    BaseWalletLocalItemViewHolder<SuspendPaymentItemBinding>(parent, reference) {

    companion object {
        fun newInstance(parent: ViewGroup, reference: WeakReference<WalletLocalListener>?): SuspendPaymentViewHolder {
            val binding = SuspendPaymentItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            // The constructor gets only the root view, so the binding is assigned right after
            // construction; bind must not run before newInstance returns.
            return SuspendPaymentViewHolder(binding.root, reference).also {
                    holder -> holder.binding = binding
            }
        }

    }

    fun bind(offer: List_Offer?) {
        // A null offer hides the row. The else branch makes it visible again, because a reused
        // holder may have been hidden for an earlier null offer.
        if(offer == null) {
            itemView.visibility = View.GONE
            return
        } else itemView.visibility = View.VISIBLE

        binding.valueTV.text = offer.getDisplayPrice(true)
        binding.giftCardLogoIV.displayImage(offer.imgUrl)

        binding.dotIV.setOnClickListener {
            val parentCtx = itemView.context
            // The dialog needs a fragment manager, so it opens only when the row's context is a
            // BaseActivity; otherwise the tap does nothing.
            if(parentCtx is BaseActivity) {
                WalletLocalItemDetailDialogFragment.show(offer, parentCtx.supportFragmentManager, weakListener)
            }
        }

        setupLayoutClick(binding.root, offer)
        val enabledPaymentButton = setupActionPay(binding.payBTN, offer)
        binding.elaborationTV.visibility = if(!enabledPaymentButton) View.VISIBLE else View.GONE
    }
}
