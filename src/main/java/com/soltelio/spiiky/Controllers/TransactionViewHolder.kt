/*
 * Shows one transaction as a row with its title, date, and amount or operation, with the amount
 * colored.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.api.data.Transaction
import com.soltelio.spiiky.databinding.TransactionListItemBinding

class TransactionViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<TransactionListItemBinding>(parent) {

    companion object {
        /**
         * The binding must be set here before bind is called.
         */
        fun newInstance(parent: ViewGroup): TransactionViewHolder {
            val binding = TransactionListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = TransactionViewHolder(binding.root)
            holder.binding = binding
            return holder
        }
    }

    fun bind(transaction: Transaction?) {
        // Hides a null transaction's row, and restores visibility for a real one, since rows are
        // reused.
        if (transaction == null) {
            itemView.visibility = View.GONE
            return
        } else {
            itemView.visibility = View.VISIBLE
        }

        binding.transactionMerchantNameTV.text = transaction.getDisplayTitle()
        binding.transactionDateTV.text = transaction.date?.toUiDate()
        binding.transactionValueTV.text = transaction.getAmountOrOperation()
        // The color depends on the transaction and needs a context to resolve.
        binding.transactionValueTV.setTextColor(transaction.getDisplayColor(itemView.context))
    }
}
