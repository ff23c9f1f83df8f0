/*
 * Request body carrying a code, merchant id and name, and a numeric card status, all nullable.
 */
package com.soltelio.spiiky.Data

data class ChangeLoyaltyStatusRequest(
    var code: String?,
    var cardStatus: Int?,
    var merchantId: String?,
    var merchantName: String?
)
