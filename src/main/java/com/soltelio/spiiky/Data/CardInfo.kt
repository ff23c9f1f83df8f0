/*
 * Serializable card record whose single cardCode surfaces as myGateCode or as barcode1 depending
 * on isMyGate, never both, with a null isMyGate treated as false.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.CC.C_F_Spiiky

import java.io.Serializable

data class CardInfo(
    var cardCode: String?,
    var merchantId: String,
    var merchantName: String?,
    var merchantCountry: String?,
    var merchantCountryISOAlpha3: String?,
    var amount: Double,
    var currentAmount: Double?,
    var expiryDate: String?,
    var activationDate: String?,
    var isMyGate: Boolean?,
    var isConvertable: Boolean?,
    var isDeepLink: Boolean?
) : Serializable {
    val myGateCode: String?
        get() = if (isMyGate == true) cardCode else null

    val barcode1: String?
        get() = if (isMyGate != true) cardCode else null

    /**
     * True only for a MyGate card that is not convertable, e.g. isMyGate true with isConvertable
     * null asks, but with isConvertable true does not.
     */
    fun shouldAskPin(): Boolean = isMyGate == true && isConvertable != true

    /**
     * Formats amount, not currentAmount.
     */
    val displayAmount: String
        get() = C_F_Spiiky.formatCurrency(amount)
}
