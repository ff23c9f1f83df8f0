/*
 * Serializable holder for one category's id, name, quantities and optional locales, with a default
 * for every field.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

data class BSCategory(
    var category_id: Int = 0,
    var coupon_quantity: Int = 0,
    var locales: Locales? = null,
    var name: String = "",
    var quantity: Int = 0
): Serializable
