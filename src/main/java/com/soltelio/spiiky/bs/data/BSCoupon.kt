/*
 * Holds one coupon record as mutable String fields. Each field defaults to empty, so an instance
 * can be built with no arguments.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

/**
 * Implements Serializable, so any field type added later must also be serializable.
 */
data class BSCoupon(
    var affiliate_url: String = "",
    var alias: String = "",
    var category: String = "",
    var coupon_code: String = "",
    var coupon_description: String = "",
    var coupon_id: String = "",
    var coupon_title: String = "",
    var coupon_type: String = "",
    var coupon_value: String = "",
    var creation_date: String = "",
    var expiration_date: String = "",
    var merchant_category_id: String = "",
    var merchant_id: String = "",
    var merchant_logo_url: String = "",
    var merchant_name: String = "",
    var restrictions: String = ""
) : Serializable
