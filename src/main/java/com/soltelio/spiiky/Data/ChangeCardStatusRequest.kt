/*
 * Status change request naming a card by code, barcode and merchant, all nullable.
 */
package com.soltelio.spiiky.Data

data class ChangeCardStatusRequest(
    var code: String?,
    var barcode1: String?,
    var merchantId: String?,
    var merchantName: String?,
    var cardStatus: Int?
)
