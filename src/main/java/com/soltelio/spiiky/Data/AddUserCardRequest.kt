/*
 * Request body for adding a user card; every field is nullable and the object is Serializable, so
 * it can travel between components. The companion factory builds one from a CardInfo.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class AddUserCardRequest(
    var code: String?,
    var barcode1: String?,
    var merchantId: String?,
    var merchantName: String?,
    var amount: Double?,
    var expirationDate: String?,
    var activationDate: String?,
    var pin: String?,
    var barcodeType: Int?,
    val isDeepLink: Boolean?
) : Serializable {

    companion object {
        /**
         * Copies the CardInfo fields across: code comes from myGateCode and expirationDate from
         * expiryDate. The pin and barcodeType are not taken from the card; they are passed in
         * separately and stay null when omitted.
         */
        fun from(
            data: CardInfo,
            pin: String? = null,
            barcodeType: Int? = null,
        ) = AddUserCardRequest(
            code = data.myGateCode,
            barcode1 = data.barcode1,
            merchantId = data.merchantId,
            merchantName = data.merchantName,
            amount = data.amount,
            expirationDate = data.expiryDate,
            activationDate = data.activationDate,
            pin = pin,
            barcodeType = barcodeType,
            isDeepLink = data.isDeepLink
        )
    }
}
