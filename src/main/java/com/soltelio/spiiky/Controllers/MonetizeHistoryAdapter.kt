/*
 * Adapter for the monetization history list: it creates a MonetizeHistoryViewHolder for each row
 * and, after the base class binding step, hands each item to that holder's bind.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.api.data.MonetizeHistory

class MonetizeHistoryAdapter(items: List<MonetizeHistory>) :
    BasicAdapter<MonetizeHistory, MonetizeHistoryViewHolder>(items) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonetizeHistoryViewHolder {
        return MonetizeHistoryViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: MonetizeHistoryViewHolder, item: MonetizeHistory) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }
}
