/*
 * Binds one cashback order to a card row inside a RecyclerView. The new factory inflates the row
 * layout, and bind fills the merchant, order, price, cashback and status fields. A null order, or
 * one with an empty id, hides the row instead of showing it. Each card's elevation grows with the
 * row's position.
 */
package com.soltelio.spiiky.bs

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.Fragments.dp
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.BSOrder
import com.squareup.picasso.Picasso

class CashbackOrderVH(view: View, private val resources: Resources) : RecyclerView.ViewHolder(view) {

    private val title: TextView = itemView.findViewById(R.id.title)
    val logo: ImageView = itemView.findViewById(R.id.logo)
    private val order: TextView = itemView.findViewById(R.id.order)
    private val cashback: TextView = itemView.findViewById(R.id.cashback)
    private val status: TextView = itemView.findViewById(R.id.status)
    private val price: TextView = itemView.findViewById(R.id.price)
    private val priceNew: TextView = itemView.findViewById(R.id.priceNewTextView)

    fun bind(item: BSOrder?) {
        // Rows are recycled, so hidden rows must become visible again when later bound to a real
        // order.
        if (item == null) {
            itemView.visibility = View.GONE
            return
        }
        if (item.id.isEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        // When the logo text gives no URI, the logo view is not touched and keeps its previous
        // image.
        C_F.tryParseUri(item.merchant_logo)?.let { uri ->
            Picasso.get().load(uri).into(logo)
        }

        title.text = item.merchant_label
        order.text = item.order_id
        price.text = item.item_price_locale
        cashback.text = item.commission_to_user_locale
        priceNew.text = item.item_price_locale
        // Example: with expire_days 3, the status reads the status, then " - ", then
        // expire_days_label. With 0 or less, only the status is shown.
        status.text = if (item.expire_days > 0) "${item.status} - ${item.expire_days_label}" else item.status
        // Uses the value dp(10) returns, or 26 when the item view has no context. Example: at
        // position 3 with 26, the elevation is 29f.
        val elevation = itemView.context?.dp(10) ?: 26
        (itemView as? CardView)?.cardElevation = (position + elevation).toFloat()

    }

    companion object {
        /**
         * Inflates without attaching to the parent, because the RecyclerView adds the row itself.
         */
        fun new(parent: ViewGroup, resources: Resources): CashbackOrderVH {
            return CashbackOrderVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_cashback_order,
                    parent,
                    false),
                resources)
        }
    }

}
