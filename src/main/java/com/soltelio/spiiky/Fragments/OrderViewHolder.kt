/*
 * Row holder for the order list: it inflates R.layout.order_item without attaching it to the
 * parent and caches the row's text view.
 */
package com.soltelio.spiiky.Fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.R

class OrderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.order_item, parent, false)
) {
    val text: TextView = itemView.findViewById(R.id.text)
}
