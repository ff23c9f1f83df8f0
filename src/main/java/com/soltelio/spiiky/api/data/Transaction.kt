/*
 * Holds one transaction with its merchant, date, operation type and currency amount, and derives
 * display values from them: an amount text, a color chosen by the amount's sign, and a title that
 * prefers the shop company name.
 */
package com.soltelio.spiiky.api.data

import android.content.Context
import androidx.core.content.ContextCompat
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.R
import java.io.Serializable

data class Transaction(
    var merchantId: String?,
    var merchantName: String?,
    var merchantShopCompanyName: String?,
    var date: String?,
    var operationType: OperationType?,
    override var amount: Double?,
    override var currency: String?,
    override var currencySymbol: String?,
    override var currencyId: String?
) : CurrencyAmount, Serializable {
    fun getOperationDisplayName(): String? {
        return this.operationType?.displayName
    }

    /**
     * With no amount, this falls back to the operation's name, which is itself null when
     * operationType is null.
     */
    fun getAmountOrOperation(): String? {
        if (amount == null) {
            return getOperationDisplayName()
        }
        return C_F_Spiiky.formatCurrency(amount ?: 0.0)
    }

    fun getDisplayColor(context: Context): Int {
        // A null amount counts as zero and so gets black, while -5.0 maps to the error color and
        // 12.5 to the success color.
        val amount = amount ?: 0.0
        return ContextCompat.getColor(
            context,
            when {
                amount < 0 -> R.color.error
                amount > 0 -> R.color.success
                else -> R.color.black
            }
        )
    }

    fun getDisplayTitle(): String? {
        return when {
            // A blank company name, such as only spaces, falls back to merchantName, which may
            // also be null.
            !merchantShopCompanyName.isNullOrBlank() -> merchantShopCompanyName
            else -> merchantName
        }
    }
}
