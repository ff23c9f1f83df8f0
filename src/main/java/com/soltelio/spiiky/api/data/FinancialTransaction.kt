/*
 * Holds one financial transaction's raw date, amount and fee, and exposes display strings derived
 * from them.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.CC.formatCurrency
import com.soltelio.spiiky.CC.toUiDate

import java.io.Serializable

data class FinancialTransaction(
    val id: Long,
    val date: Long?,
    val amount: Float?,
    val fee: Float?
) : Serializable {
    /**
     * Recomputed on every read; null whenever its raw field is null.
     */
    val displayDate: String?
        get() = date?.toUiDate()

    val displayAmount: String?
        get() = amount?.formatCurrency()

    val displayFee: String?
        get() = fee?.formatCurrency()
}
