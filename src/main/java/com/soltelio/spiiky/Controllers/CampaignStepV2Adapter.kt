/*
 * Shows a list of campaign steps and picks each row's layout from the step's type: 1, 2 and 4 map
 * to the completed, gift and gift-choose layouts, and any other type goes to the empty layout.
 * onBindViewHolder runs the BasicAdapter bind before the holder writes the step's text.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.CampaignStepV2

class CampaignStepV2Adapter(campaignsSteps: List<CampaignStepV2>?) :
    BasicAdapter<CampaignStepV2, CampaignStepV2Holder>(
        campaignsSteps
    ) {
    companion object {
        private const val STATE_COMPLETED = 1
        private const val STATE_GIFT = 2
        private const val STATE_GIFT_CHOOSE = 4
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item gives 0, which onCreateViewHolder sends to the empty layout.
        return getItem(position)?.type ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignStepV2Holder {
        val layoutRes =
            when (viewType) {
                STATE_COMPLETED -> R.layout.campaign_step_item_completed
                STATE_GIFT -> R.layout.campaign_step_item_gift
                STATE_GIFT_CHOOSE -> R.layout.campaign_step_item_gift_choose
                else -> R.layout.campaign_step_item_empty
            }
        return CampaignStepV2Holder(parent, layoutRes)
    }

    override fun onBindViewHolder(holder: CampaignStepV2Holder, item: CampaignStepV2) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }
}
