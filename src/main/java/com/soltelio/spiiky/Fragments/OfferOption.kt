/*
 * Enum of three constants; ordinal and values() follow declaration order.
 */
package com.soltelio.spiiky.Fragments

enum class OfferOption {
    TUTTE, OFFERTE, CASHBACK
}
