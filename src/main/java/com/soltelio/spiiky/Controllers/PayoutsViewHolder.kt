/*
 * Shows one payout's description and amount; instances come from newInstance, which attaches the
 * binding that bind dereferences with !!.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.api.data.Payout
import com.soltelio.spiiky.databinding.PayoutsItemBinding

class PayoutsViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<PayoutsItemBinding>(parent) {
    fun bind(payout: Payout?) {
        // A null payout hides the row; visibility is reset below because a recycled holder may
        // have been hidden.
        if (payout == null) {
            this.itemView.visibility = View.GONE
            return
        }

        this.itemView.visibility = View.VISIBLE

        this.binding!!.textDescription.text = payout.displayDescription
        this.binding!!.textAmount.text = payout.displayAmount
    }

    companion object {
        fun newInstance(parent: ViewGroup): PayoutsViewHolder {
            val binding: PayoutsItemBinding = PayoutsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )

            val holder = PayoutsViewHolder(binding.root)
            holder.setBinding(binding)

            return holder
        }
    }
}
