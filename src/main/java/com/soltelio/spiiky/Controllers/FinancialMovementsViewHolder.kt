/*
 * Shows one financial transaction row with its date, amount and fee text, and hides the whole row
 * when the transaction is null. newInstance inflates the binding, passes its root as the holder's
 * view and sets the binding before returning.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.soltelio.spiiky.api.data.FinancialTransaction
import com.soltelio.spiiky.databinding.FinancialTransactionItemBinding

class FinancialMovementsViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<FinancialTransactionItemBinding>(parent) {
    companion object {
        fun newInstance(parent: ViewGroup): FinancialMovementsViewHolder {
            val binding = FinancialTransactionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return FinancialMovementsViewHolder(binding.root).also {
                it.binding = binding
            }
        }
    }

    fun bind(financialTransaction: FinancialTransaction?) {
        financialTransaction ?: run {
            itemView.isVisible = false
            return
        }
        // The row is made visible again because a recycled row may have been hidden by an earlier
        // null bind.
        itemView.isVisible = true

        binding.dateTV.text = financialTransaction.displayDate
        binding.importTV.text = financialTransaction.displayAmount
        binding.feeTV.text = financialTransaction.displayFee
    }
}
