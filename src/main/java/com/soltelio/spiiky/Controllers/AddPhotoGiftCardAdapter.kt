/*
 * Shows CardImage items in a RecyclerView. Each holder is built by
 * AddPhotoGiftCardViewHolder.newInstance and filled by its bind after the base item hook runs.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.Data.CardImage

class AddPhotoGiftCardAdapter(data: List<CardImage>?) :
    BasicAdapter<CardImage, AddPhotoGiftCardViewHolder>(data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AddPhotoGiftCardViewHolder.newInstance(
            parent
        )

    override fun onBindViewHolder(holder: AddPhotoGiftCardViewHolder, item: CardImage) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }

}
