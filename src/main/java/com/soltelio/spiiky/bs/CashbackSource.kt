/*
 * Tags which screen section a CashbackGroup was built from.
 */
package com.soltelio.spiiky.bs

enum class CashbackSource {
    SuperCashback,
    New,
    Popular,
    Category,
    Carousel
}
