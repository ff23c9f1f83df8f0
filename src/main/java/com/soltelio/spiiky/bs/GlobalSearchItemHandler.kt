/*
 * Receives the merchant or coupon tapped in search results.
 */
package com.soltelio.spiiky.bs

interface GlobalSearchItemHandler {
    fun open(item: Any)
}
