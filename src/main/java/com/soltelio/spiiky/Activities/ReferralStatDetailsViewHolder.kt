/*
 * Holds the views of one referral statistics row: the constructor inflates the row layout and
 * resolves each child view once, so code that binds a row sets texts and visibility through these
 * fields instead of searching the view tree again.
 */
package com.soltelio.spiiky.Activities

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.R

/**
 * attachToRoot is false because RecyclerView adds the item view to the parent itself; attaching it
 * here would make RecyclerView fail when it adds the holder.
 */
class ReferralStatDetailsViewHolder(parent : ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
                .inflate(R.layout.item_referral_stats_detail, parent, false)){

    /**
     * Each lookup runs once, when the holder is created; a missing id makes these non-null
     * properties throw at construction rather than later.
     */
    val imageProfile: ImageView = itemView.findViewById(R.id.image_profile)
    val textFullName: TextView = itemView.findViewById(R.id.text_fullname)
    val textAffiliation: TextView = itemView.findViewById(R.id.text_affiliation)
    val textTotalPointsValue: TextView = itemView.findViewById(R.id.text_total_points_value)
    /**
     * Offers, cards and online cards repeat one pattern, a container followed by count, value and
     * revenue texts, so a new section follows the same four-view shape.
     */
    val layoutOffers: ViewGroup = itemView.findViewById(R.id.layout_revenue_offers)
    val textCountOffers: TextView = itemView.findViewById(R.id.text_count_offers)
    val textValueOffers: TextView = itemView.findViewById(R.id.text_value_offers)
    val textRevenueOffers: TextView = itemView.findViewById(R.id.text_revenue_offers)
    val layoutCards: ViewGroup = itemView.findViewById(R.id.layout_revenue_cards)
    val textCountCards: TextView = itemView.findViewById(R.id.text_count_cards)
    val textValueCards: TextView = itemView.findViewById(R.id.text_value_cards)
    val textRevenueCards: TextView = itemView.findViewById(R.id.text_revenue_cards)
    val layoutCardsOnline: ViewGroup = itemView.findViewById(R.id.layout_revenue_cards_online)
    val textCountCardsOnline: TextView = itemView.findViewById(R.id.text_count_cards_online)
    val textValueCardsOnline: TextView = itemView.findViewById(R.id.text_value_cards_online)
    val textRevenueCardsOnline: TextView = itemView.findViewById(R.id.text_revenue_cards_online)
    val layoutDetails: ViewGroup = itemView.findViewById(R.id.layout_details)
}
