/*
 * Pairs a required amount with a merchant id in an immutable, serializable request.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class GenerateTransactionPinRequest(
    val requiredAmount: Double,
    val merchantId: String
) : Serializable
