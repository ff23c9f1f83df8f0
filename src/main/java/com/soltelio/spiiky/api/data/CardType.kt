/*
 * Enumerates three card kinds, one of them named Unknown.
 */
package com.soltelio.spiiky.api.data

enum class CardType {

    Unknown,
    Merchant,
    Smart
}
