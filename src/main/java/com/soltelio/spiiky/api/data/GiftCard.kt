/*
 * Models a gift card as a serializable record with mostly mutable, largely nullable fields, and
 * satisfies CurrencyAmount through its overridden amount and currency fields. Computed properties
 * and small predicates derive display values from those fields: amounts formatted by
 * C_F_Spiiky.formatCurrencyUi, a logo that falls back to the merchant's, defaulted barcode types,
 * and presence checks for notes, photos, links and expiry.
 */
package com.soltelio.spiiky.api.data

import com.google.android.gms.common.util.Strings
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Data.CardImage
import java.io.Serializable

data class GiftCard(
    var id: String,
    var idIscrizione: String?,
    var code: String,
    var merchantId: String,
    var expiryDate: String?,
    var cardType: CardType,
    var mustActivate: Boolean,
    var activationUrl: String,
    var images: List<CardImage>?,
    var currentAmount: Double,
    var barcode1: String?,
    var barcode1Type: Int?,
    var hideBarcode1Value: Boolean?,
    var barcode2: String?,
    var barcode2Type: Int?,
    var hideBarcode2Value: Boolean?,
    var insertDate: String?,
    var editDate: String?,
    var activationDate: String?,
    var hideBarcode1: Boolean?,
    var hideBarcode2: Boolean?,
    override var amount: Double?,
    override var currency: String?,
    override var currencySymbol: String?,
    override var currencyId: String?,
    var isSelected: Boolean = false,
    var merchantLogoUrl: String? = null,
    var merchantName: String? = null,
    var merchant: WalletMerchant?,
    var transactions: List<Transaction>?,
    var deactivationDate: String?,
    var archived: Boolean?,
    var pdfUrl: String?,
    var viewUrl: String?,
    var notes: String?,
    var voucherLink: String?,
    var redeemUrl: String?
) : Serializable, CurrencyAmount {
    val number: String
        get() = code

    /**
     * A null amount is formatted as 0.0 instead of failing.
     */
    val displayAmount: String
        get() = C_F_Spiiky.formatCurrencyUi((amount ?: 0.0).toDouble())

    val displayCurrentAmount: String
        get() = C_F_Spiiky.formatCurrencyUi(currentAmount.toDouble())

    fun shouldShowPdf(): Boolean {
        // True when either URL has non-whitespace text, so a viewUrl alone is enough.
        return !Strings.isEmptyOrWhitespace(pdfUrl) || !Strings.isEmptyOrWhitespace(
            viewUrl
        )
    }

    /**
     * An explicit merchantLogoUrl wins; otherwise the nested merchant's logoUrl is used, and the
     * result is null if both are absent.
     */
    val merchantLogo: String?
        get() = merchantLogoUrl ?: merchant?.logoUrl

    /**
     * A null, zero or negative type maps to 1; for example, null becomes 0 and then 1, while 5
     * stays 5.
     */
    fun getBarcode1TypeOrDefault(): Int {
        val value = barcode1Type ?: 0
        return if (value > 0) value else 1
    }

    fun getBarcode2TypeOrDefault(): Int {
        val value = barcode2Type ?: 0
        return if (value > 0) value else 1
    }

    fun hasNotes(): Boolean {
        return notes != null && notes!!.isNotEmpty()
    }

    fun hasPhotos(): Boolean {
        return images != null && images!!.isNotEmpty()
    }

    // A date in year 0001 is treated as no expiry date
    fun hasNoExpireDate(): Boolean {
        // Copying to a local lets the null check smart-cast, and an empty string also counts as no
        // expiry.
        val date = expiryDate
        return date == null || date.isEmpty() || date.startsWith("0001")
    }

    fun hasVoucherLink(): Boolean {
        return voucherLink != null && voucherLink!!.isNotEmpty()
    }

    /**
     * An empty string counts as absent, but whitespace-only text counts as present, unlike in
     * shouldShowPdf.
     */
    fun hasRedeemUrl(): Boolean {
        return redeemUrl != null && redeemUrl!!.isNotEmpty()
    }
}
