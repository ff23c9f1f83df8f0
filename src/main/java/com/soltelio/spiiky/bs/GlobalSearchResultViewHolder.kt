/*
 * Holds one search result row: it inflates item_bs_search_result without attaching it to the
 * parent, and looks up the title, subtitle and cashback views once so binding can reuse them.
 */
package com.soltelio.spiiky.bs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.R

class GlobalSearchResultViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(
    R.layout.item_bs_search_result, parent, false)) {

    val title: TextView = itemView.findViewById(R.id.title)
    val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    val cashback: TextView = itemView.findViewById(R.id.cashback)

}
