/*
 * Pairs a realtime credit amount with optional transaction and payout lists.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class FinancialMovements(
    val realtime_credit: Float,
    val transactions: List<FinancialTransaction>?,
    val payouts: List<Payout>?
) : Serializable
