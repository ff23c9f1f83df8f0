/*
 * Shows one retailer search result: name, category, location, distance, rating and review count.
 * Holders come only from newInstance, which inflates the binding and assigns it to binding before
 * returning, so bind can use it. A null item hides the row instead of binding it.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.api.data.SearchResultList
import com.soltelio.spiiky.databinding.ItemRetailerBinding

class RetailerItemViewHolder private constructor(itemView: ViewGroup) : BaseBindingViewHolder<ItemRetailerBinding>(itemView) {

    fun bind(item: SearchResultList?) {
        if (item == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            binding.textRetailerName.text = item.getDisplayTitle()
            binding.textCategory.text = item.getDisplayCategory()
            binding.textLocation.text = item.getDisplayLocation()
            binding.textDistance.text = item.distance

            binding.ratingBar.rating = item.getReviewsValueForRatingView()
            // The template turns reviews_count into text whatever its type; a null value prints as
            // "null".
            binding.textRatingCount.text = "${item.reviews_count}"
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup) =
                ItemRetailerBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { itemBinding ->
                    RetailerItemViewHolder(itemBinding.root).apply {
                        binding = itemBinding
                    }
                }
    }

}
