/*
 * Shows one monetization history entry as a status, a euro amount and a date, and hides the row
 * when the entry is null.
 */
package com.soltelio.spiiky.Controllers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.CC.toUiDate
import com.soltelio.spiiky.api.data.MonetizeHistory
import com.soltelio.spiiky.databinding.ItemMonetizeHistoryBinding
import java.text.NumberFormat
import java.util.Currency

class MonetizeHistoryViewHolder(parent: ViewGroup) :
    BaseBindingViewHolder<ItemMonetizeHistoryBinding>(parent) {

    companion object {
        fun newInstance(parent: ViewGroup): MonetizeHistoryViewHolder {

            val binding =
                ItemMonetizeHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MonetizeHistoryViewHolder(binding.root).also {
                it.binding = binding
            }
        }
    }


    fun bind(item: MonetizeHistory?) {
        if (item == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            // The device locale decides symbol placement and separators, but the currency is
            // always euros with at most two fraction digits. For example, 3.456 prints as €3.46
            // under a US locale.
            val currencyFormat = NumberFormat.getCurrencyInstance().apply {
                maximumFractionDigits = 2
                currency = Currency.getInstance("EUR")
            }

            val formattedAmount = currencyFormat.format(item.value)
            binding.statusHistoryTextView.text = item.status
            binding.valueHistoryTextView.text = formattedAmount.toString()
            // A null date leaves the text empty.
            binding.dataHistoryTextView.text = item.date?.toUiDate()
        }
    }


}
