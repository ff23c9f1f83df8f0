/*
 * Lookup request with a payment card code, an optional merchant id and an integer insert mode.
 */
package com.soltelio.spiiky.Data

data class CardInfoRequest(
    var merchantId: String?,
    var paymentCardCode: String,
    var codeInsertMode: Int
)
