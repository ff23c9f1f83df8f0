/*
 * Holds the views of one offer price row, inflated from item_offer_option, and looks up each child
 * view once so the adapter binding the row can set text, visibility and alpha without repeated
 * findViewById calls.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.R

/**
 * The parent supplies only the context and layout params; attachToRoot is false because
 * RecyclerView attaches the row itself.
 */
class PriceViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer_option, parent, false)) {
    val title: TextView = itemView.findViewById(R.id.title)
    val oldPrice: TextView = itemView.findViewById(R.id.text_old_price)
    val price: TextView = itemView.findViewById(R.id.text_price)
    val labelPriceSpecial: TextView = itemView.findViewById(R.id.label_price_special)
    val textHighlight: TextView = itemView.findViewById(R.id.text_highlight)
    val priceSpecial: TextView = itemView.findViewById(R.id.text_price_special)
    val container: View = itemView.findViewById(R.id.container)
    /**
     * Private, unlike the other views, so code outside this holder cannot change it.
     */
    private val imageCheck: ImageView = itemView.findViewById(R.id.image_check)
    val layoutPoints: ViewGroup = itemView.findViewById(R.id.layout_points)
    val layoutSelected: ViewGroup = itemView.findViewById(R.id.layout_selected)
    val textPoints: TextView = itemView.findViewById(R.id.text_points)
    val layoutPointsLoyalty: ViewGroup = itemView.findViewById(R.id.layout_points_loyalty)
    val textPointsLoyalty: TextView = itemView.findViewById(R.id.text_layout_points_loyalty)
}
