/*
 * Inflates the add-photo item layout and loads a card image URL into it with Picasso.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.soltelio.spiiky.Data.CardImage
import com.soltelio.spiiky.databinding.AddPhotoItemBinding
import com.squareup.picasso.Picasso

class AddPhotoGiftCardViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<AddPhotoItemBinding>(parent) {

    companion object {
        /**
         * The binding is inflated unattached and its root becomes itemView. It is assigned only
         * after construction because binding is lateinit.
         */
        fun newInstance(parent: ViewGroup) = AddPhotoItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ).let {
            AddPhotoGiftCardViewHolder(
                it.root
            ).apply {
                binding = it
            }
        }
    }

    fun bind(data: CardImage) {
        // A null or empty URL leaves binding.images unchanged.
        if (data.imageUrl.isNullOrEmpty()) return
        Picasso.get().load(data.imageUrl).into(binding.images)
    }

}
