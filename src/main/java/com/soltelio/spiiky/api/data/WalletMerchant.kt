/*
 * Holds one serializable wallet merchant, whose card type is derived from the smart flag unless a
 * type is passed in.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class WalletMerchant(
        var id: String? = null,
        var name: String? = null,
        var description: String? = null,
        var logoUrl: String? = null,
        var color: String? = null,
        var isSmart: Boolean? = null,
        var cardType: CardType = isSmartType(isSmart),
        val otherMerchant: Boolean? = null,
        var giftCardBarcodeType: Int? = null,
        var loyaltyCardBarcodeType: Int? = null
)
    : Serializable

/**
 * Maps true to Smart, false to Merchant and null to Unknown; as a constructor default it runs
 * once, so later changes to isSmart leave cardType unchanged.
 */
fun isSmartType(it: Boolean?) = when (it) { true -> CardType.Smart
    false -> CardType.Merchant
    else -> CardType.Unknown
}
