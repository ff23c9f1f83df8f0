/*
 * Holds type, merchant id and amount for burning a code; each is nullable.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class RetailerCodeBurnRequest(
    val type: String?,
    val merchant_id: String?,
    val amount: Double?
) : Serializable
