/*
 * Bundles merchant and coupon search lists, null when unset, plus an error flag.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

class GlobalSearchResult: Serializable {

    var merchants: List<Merchant>? = null

    var coupons: List<BSCoupon>? = null

    var isError: Boolean = false

}
