/*
 * Shows one review with the user's picture, rating, names, comment and relative time, and opens
 * the reviewed offer's detail when the row is clicked. Instances come from newInstance, which sets
 * binding before the holder is returned. A null item hides the row and clears its click listener,
 * so a recycled holder cannot open a previous offer.
 */
package com.soltelio.spiiky.Controllers

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity
import com.soltelio.spiiky.Data.Review
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.databinding.ItemReviewBinding

class ReviewViewHolder private constructor(itemView: ViewGroup) : BaseBindingViewHolder<ItemReviewBinding>(itemView) {

  fun bind(item: Review?) {
        if (item == null) {
            itemView.visibility = View.GONE
            itemView.setOnClickListener(null)
        } else {
            itemView.visibility = View.VISIBLE

            binding.itemReviewImgUser.displayImage(item.user?.img_url, false)

            binding.itemReviewOfferRbar.rating = item.feedback
            binding.itemReviewTxtUserName.text = item.user?.displayName
            binding.itemReviewTxtOfferName.text = item.offer?.displayName
            binding.itemReviewTxtOfferComment.text = item.displayComment
            binding.itemReviewTxtOfferTime.text = item.getDisplayTimeAgo(binding.root.context)
            itemView.setOnClickListener {
                // The click does nothing unless the view's context is an Activity and the review
                // has an offer id; only then are both passed to OfferDetailActivity.intent.
                val activity = it.context as? Activity ?: return@setOnClickListener
                val offerId = item.offer?.id ?: return@setOnClickListener
                OfferDetailActivity.intent(activity, offerId)
            }
        }
    }

    companion object {
      fun newInstance(parent: ViewGroup) =
              ItemReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { itemBinding ->
                  ReviewViewHolder(itemBinding.root).apply {
                      binding = itemBinding
                  }
              }
    }
}
