/*
 * Holds one carousel entry as a mutable data class of text, date and cashback strings, two flags
 * and nested currency and locale objects; equals, hashCode and copy cover every property.
 */
package com.soltelio.spiiky.bs.data

/**
 * Every parameter has a default, so a no-argument constructor exists; `super` needs backticks as a
 * Kotlin keyword.
 */
data class CarouselItem(
    var background_image_url: String = "",
    var cashback_id: String = "",
    var cashback_label: String = "",
    var currencies: Currencies? = null,
    var currency_symbol: String = "",
    var date_off: String = "",
    var date_on: String = "",
    var description: String = "",
    var is_lead: Boolean = false,
    var is_special_day: Boolean = false,
    var label: String = "",
    var locales: CarouselItemsLocales? = null,
    var logo_url: String = "",
    var merchant_category_id: String = "",
    var merchant_id: String = "",
    var name: String = "",
    var new_cashback_value: String = "",
    var prefix: String = "",
    var sort_id: String = "",
    var subtitle: String = "",
    var title: String = "",
    var special_cb: String? = null,
    var `super`: Boolean = false
    )
