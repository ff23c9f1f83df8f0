/*
 * Binds a wallet merchant into a row that shows its logo and name, or hides the row when the
 * merchant is null.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.api.data.WalletMerchant
import com.soltelio.spiiky.databinding.MerchantItemBinding
import com.squareup.picasso.Picasso

class MerchantViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<MerchantItemBinding>(parent) {

    companion object {
        fun newInstance(parent: ViewGroup): MerchantViewHolder {
            val binding =
                MerchantItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MerchantViewHolder(binding.root).also {
                it.binding = binding
            }
        }
    }

    fun bind(item: WalletMerchant?) {
        if (item == null) {
            itemView.visibility = View.GONE
        }else{
            itemView.visibility = View.VISIBLE
            // Picasso fetches and sets the logo asynchronously, so the image may appear after bind
            // returns.
            Picasso.get().load(item.logoUrl).into(binding.logoIV)
            binding.merchantNameTextView.text = item.name
            // Cleared on each bind so a recycled row never shows detail text left from another
            // merchant.
            binding.merchantDetailTextView.text = ""
        }
    }
}
