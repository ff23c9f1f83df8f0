/*
 * Shows CardImage items in a RecyclerView. Each holder comes from
 * AddPhotoLoyaltyViewHolder.newInstance and is filled by its bind after the base item hook runs.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.Data.CardImage

class AddPhotoLoyaltyCardAdapter(data: List<CardImage>?) :
    BasicAdapter<CardImage, AddPhotoLoyaltyViewHolder>(data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AddPhotoLoyaltyViewHolder.newInstance(
            parent
        )

    override fun onBindViewHolder(holder: AddPhotoLoyaltyViewHolder, item: CardImage) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }

}
