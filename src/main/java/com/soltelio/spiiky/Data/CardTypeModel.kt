/*
 * Card kinds, with Undefined declared first and so holding ordinal zero.
 */
package com.soltelio.spiiky.Data

enum class CardTypeModel {
    Undefined,
    GiftCard,
    Loyalty
}
