/*
 * Request body for adding a loyalty card, passable between components as Serializable.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class AddLoyaltyCardRequest(
    var code: String?,
    var merchantId: String?,
    var merchantName: String?,
    var barcodeType: Int?
) : Serializable
