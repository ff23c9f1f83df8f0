/*
 * Lists payouts through BasicAdapter, creating PayoutsViewHolder rows and binding each payout
 * after the base class's own bind step.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.api.data.Payout

class PayoutsAdapter(list: List<Payout>?) : BasicAdapter<Payout, PayoutsViewHolder>(list) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayoutsViewHolder {
        return PayoutsViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: PayoutsViewHolder, item: Payout) {
        super.onBindViewHolder(holder, item)

        holder.bind(item)
    }
}
