/*
 * Inflates one carousel card and looks up its child views once, so that the adapter can set text,
 * images and click handling through the public fields without repeated lookups.
 */
package com.soltelio.spiiky.bs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.R

/**
 * The layout is inflated with attachToRoot false because RecyclerView attaches the item view to
 * the parent itself.
 */
class CarouselItemVH(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_cashback_carousel,
        parent, false
    )
) {

    private val card: CardView = itemView.findViewById(R.id.card)
    val image: ImageView = itemView.findViewById(R.id.image)
    private val imageLogo: ImageView = itemView.findViewById(R.id.image_logo)
    val title: TextView = itemView.findViewById(R.id.item_banner_title)
    val subtitle: TextView = itemView.findViewById(R.id.item_banner_subtitle)
    val cashbackType: TextView = itemView.findViewById(R.id.item_banner_cashback_type)
    val cashback: TextView = itemView.findViewById(R.id.item_banner_cashback)
    private val textBackground: View = itemView.findViewById(R.id.item_banner_text_background)

}
