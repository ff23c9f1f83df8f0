/*
 * Inflates one quantity cell from item_coupon_quantity without attaching it to the parent. It
 * exposes the text view that QtyAdapter fills and styles.
 */
package com.soltelio.spiiky.Activities_Offers

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.R

class QtyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_quantity, parent, false)
) {
	val textView: TextView = itemView.findViewById(R.id.text)
}
