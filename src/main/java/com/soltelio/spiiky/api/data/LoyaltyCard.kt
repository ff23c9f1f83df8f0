/*
 * Holds one stored card's code, merchant links, notes, photos and barcode options, and derives a
 * barcode type and presence checks from them.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.Data.CardImage
import java.io.Serializable

data class LoyaltyCard(
    var id: String,
    var code: String,
    var merchantId: String?,
    var notes: String?,
    var merchant: WalletMerchant?,
    var images: MutableList<CardImage>?,
    var insertDate: String?,
    var editDate: String?,
    var merchantName: String?,
    var isArchived: Boolean?,
    var barcodeType: Int?,
    var hideBarcode1Value: Boolean?,
) : Serializable {
    // Falls back to type 3 for 13-digit codes, otherwise type 1
    fun getBarcodeTypeOrDefault(): Int {
        // A null barcodeType becomes 0, so null, zero and negative values all fall back; for
        // example, null with a 13-character code gives 3.
        val barcodeType = this.barcodeType ?: 0
        return if (barcodeType > 0) barcodeType else if (code.length == 13) 3 else 1
    }

    fun hasNotes(): Boolean {
        return !notes.isNullOrEmpty()
    }

    fun hasPhotos(): Boolean {
        return !images.isNullOrEmpty()
    }
}
