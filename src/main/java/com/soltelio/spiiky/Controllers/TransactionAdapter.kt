/*
 * Binds each transaction to a row created by TransactionViewHolder.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.api.data.Transaction

class TransactionAdapter(transactions: List<Transaction>?) :
    BasicAdapter<Transaction, TransactionViewHolder>(transactions) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, item: Transaction) {
        super.onBindViewHolder(holder, item)

        holder.bind(item)
    }
}
