/*
 * Builds one row of the merchant cashback list, inflating its layout into the parent without
 * attaching it, so RecyclerView can attach the row itself.
 */
package com.soltelio.spiiky.bs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.R

class MerchantCashbackViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_merchant_cashback,
        parent,
        false
    )
) {
    /**
     * Views are looked up once here and reused on every bind.
     */
    val text: TextView = itemView.findViewById(R.id.text)
    val cashback: TextView = itemView.findViewById(R.id.cashback)
    val date: TextView = itemView.findViewById(R.id.date)
}
