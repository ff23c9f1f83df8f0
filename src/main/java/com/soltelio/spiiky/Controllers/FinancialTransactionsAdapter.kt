/*
 * Adapter for a list of financial transactions that builds each row with
 * FinancialMovementsViewHolder.newInstance and fills it from its transaction after the
 * BasicAdapter bind.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.api.data.FinancialTransaction

class FinancialTransactionsAdapter(financialTransactions: List<FinancialTransaction>?) :
    BasicAdapter<FinancialTransaction, FinancialMovementsViewHolder>(
        financialTransactions
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinancialMovementsViewHolder {
        return FinancialMovementsViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: FinancialMovementsViewHolder, item: FinancialTransaction) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }
}
