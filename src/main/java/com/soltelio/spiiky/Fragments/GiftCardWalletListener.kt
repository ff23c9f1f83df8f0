/*
 * Callback for requesting a gift card status change with a target status and a message.
 */
package com.soltelio.spiiky.Fragments

import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.api.data.GiftCard

interface GiftCardWalletListener {
    fun beginChangeCardStatus(giftCard: GiftCard, cardStatus: CardStatus, message: String)
}
