/*
 * Row holder for another merchant's card, built through newInstance, which inflates the binding
 * and hands it to the holder.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.soltelio.spiiky.databinding.MerchantItemOtherBinding

class OtherMerchantCardViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<MerchantItemOtherBinding>(parent) {
    companion object {
        fun newInstance(parent: ViewGroup): OtherMerchantCardViewHolder {
            val binding = MerchantItemOtherBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )

            // The constructor gets the inflated root as its parent argument; the binding is
            // attached afterwards, so a holder created directly has none.
            val holder = OtherMerchantCardViewHolder(binding.root)
            holder.setBinding(binding)

            return holder
        }
    }
}
