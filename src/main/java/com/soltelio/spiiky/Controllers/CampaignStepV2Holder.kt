/*
 * Inflates the given layout without attaching it to the parent and shows a campaign step's text in
 * its android.R.id.text1 view, so every layout the adapter picks must contain a TextView with that
 * id.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.api.data.CampaignStepV2

class CampaignStepV2Holder(parent: ViewGroup, @LayoutRes layoutRes: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        layoutRes,
        parent,
        false
    )
) {
    private val text: TextView = itemView.findViewById(android.R.id.text1)

    fun bind(campaignStepV2: CampaignStepV2) {
        text.text = campaignStepV2.text
    }
}
