/*
 * Pairs a code with a merchant id, and both fields are non-null.
 */
package com.soltelio.spiiky.Data

data class ConvertCardRequest(
    var code : String,
    var merchantId: String
)
