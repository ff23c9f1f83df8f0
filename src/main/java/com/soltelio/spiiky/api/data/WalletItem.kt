/*
 * Models one merchant's slice of a wallet: gift cards, loyalty cards, transactions and optional
 * banners. Getters derive fallbacks for the id and name. A banner is shown only when it exists and
 * LocalData's canShowMessage allows its prefixed key.
 */
package com.soltelio.spiiky.api.data

import android.content.Context
import com.soltelio.spiiky.CC.LocalData
import java.io.Serializable

data class WalletItem(
    var merchantId: String?,
    var merchantName: String?,
    var merchantLogoUrl: String?,
    var giftCardsSmart: List<GiftCard>?,
    var loyaltyCards: MutableList<LoyaltyCard>?,
    var giftCardsMerchant: MutableList<GiftCard>?,
    var isSmart: Boolean?,
    var isMerchantSmart: Boolean?,
    var transactions: MutableList<Transaction>?,
    val giftCardsBanner: WalletItemBanner? = null,
    val loyaltyCardsBanner: WalletItemBanner? = null,
    var giftCardsRetailerBanner: WalletItemBanner? = null
) : Serializable {
    fun getMerchant(): WalletMerchant {
        return WalletMerchant(merchantId, merchantName, logoUrl = merchantLogoUrl)
    }

    /**
     * Uses the name when the id is null, and an empty string when both are null, so the result is
     * never null.
     */
    fun getId() = merchantId ?: merchantName.orEmpty()

    /**
     * Uses the name, then the first merchant gift card's name, then the first smart gift card's
     * name; null only if all are missing.
     */
    fun getMerchantNameCompat() = merchantName
        ?: giftCardsMerchant?.firstOrNull()?.merchantName
        ?: giftCardsSmart?.firstOrNull()?.merchantName

    val hasGiftCards: Boolean
        get() = !giftCardsSmart.isNullOrEmpty() || !giftCardsMerchant.isNullOrEmpty()

    val hasLogo: Boolean
        get() = merchantLogoUrl.isNullOrBlank().not()

    val hasGiftCardsBanner: Boolean
        get() = giftCardsBanner != null

    val hasLoyaltyCardsBanner: Boolean
        get() = loyaltyCardsBanner != null

    fun getGiftCardsBannerMessage(context: Context) = giftCardsBanner?.getMessage(context)

    /**
     * A text_key of cards_info gives cards_cards_info; a missing banner or key gives
     * cards_banner_cards_default_key.
     */
    fun getGiftCardsBannerMessageKey() =
        "cards_${giftCardsBanner?.text_key ?: "banner_cards_default_key"}"

    fun getLoyaltyCardsBannerMessageKey() =
        "loyalty_${loyaltyCardsBanner?.text_key ?: "banner_loyaltycards_default_key"}"

    fun getLoyaltyCardsBannerMessage(context: Context) = loyaltyCardsBanner?.getMessage(context)

    fun getGiftCardsRetailerBannerMessage(context: Context) =
        giftCardsRetailerBanner?.getMessage(context)

    /**
     * With no banner, && short-circuits and LocalData is never consulted.
     */
    fun shouldShowGiftCardsBanner(context: Context) =
        hasGiftCardsBanner && LocalData.of(context).canShowMessage(getGiftCardsBannerMessageKey())

    fun shouldShowLoyaltyCardsBanner(context: Context) =
        hasLoyaltyCardsBanner && LocalData.of(context)
            .canShowMessage(getLoyaltyCardsBannerMessageKey())

    /**
     * Always the negation of hasLogo.
     */
    val shouldDisplayTitle: Boolean
        get() = merchantLogoUrl.isNullOrBlank()
}
