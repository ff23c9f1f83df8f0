/*
 * Holds one merchant's record as a flat set of mutable properties, each with a default, so an
 * instance can be built empty and then filled in field by field.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

/**
 * Because every parameter has a default, the JVM class also gets a no-argument constructor, and
 * the generated equals and copy cover all of these fields. Java serialization also writes the
 * nested values, so cashbacks, currencies, locales and piggybank must be serializable when set.
 * The three nullable ones start as null, while each new instance gets its own Piggybank.
 */
data class Merchant(
    var affiliate_url: String = "",
    var average_days_to_cashback: String = "",
    var average_payment_time: Int = 0,
    var background_image_url: String = "",
    var cashback_label: String = "",
    var cashback_value: String = "",
    var cashbacks: List<MerchantCashback>? = null,
    var comm: String = "",
    var currencies: Currencies? = null,
    var currency_symbol: String = "",
    var description: String = "",
    var is_special_day: Boolean = false,
    var is_sponsor: Boolean = false,
    var is_supercashback: Boolean = false,
    var label: String = "",
    var locales: Locales? = null,
    var logo_url: String = "",
    var merchant_bestshopping_url: String = "",
    var merchant_category: String = "",
    var merchant_category_id: String = "",
    var merchant_id: String = "",
    var merchant_rating: String = "",
    var merchant_rating_average_float: Float = 0.0f,
    var merchant_site: String = "",
    var merchant_subcategories: List<Any> = listOf(),
    var name: String = "",
    var piggybank: Piggybank = Piggybank(),
    var popularity: Int = 0,
    var ragionesociale_text: String = "",
    var reduction_a: Int = 0,
    var reduction_b: Double = 0.0,
    var showCouponsInWebView: Boolean = false,
    var show_label_sconti: Boolean = false,
    var sort_id: Int = 0,
    var sponsor_type: String = "",
    var sponsor_type_label: String = "",
    var terms: String = "",
    var total_records: Int = 0
): Serializable
