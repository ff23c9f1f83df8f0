/*
 * Holds one order record as a plain data carrier with no behaviour. Many values appear both as a
 * raw field and as string variants whose names end in _it_IT or _locale, and nothing in the class
 * keeps those variants in step with each other.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

/**
 * Every parameter has a default of an empty string or zero, so BSOrder() can be built with no
 * arguments and filled in later through the mutable vars. As a data class, its equals, hashCode
 * and copy use all these fields, and Serializable lets instances go through Java serialization.
 */
data class BSOrder (
    var commission_to_user : String = "",
    var commission_to_user_it_IT : String = "",
    var commission_to_user_locale  : String = "",
    var currency     : String = "",
    var currency_locale       : String = "",
    var expire_date            : Long = 0L,
    var expire_date_it_IT    : String = "",
    var expire_date_timestamp_ms  : Long = 0L,
    var expire_days    : Int = 0,
    var expire_days_it_IT  : String = "",
    var expire_days_label   : String = "",
    var expire_days_locale : String = "",
    var from_url : String = "",
    var id : String = "",
    var img : String = "",
    var is_card : Int = 0,
    var is_local : Int = 0,
    var item_name : String = "",
    var item_name_it_IT : String = "",
    var item_price : String = "",
    var item_price_it_IT : String = "",
    var item_price_locale : String = "",
    var livello : Int = 0,
    var merchant_category_id : String = "",
    var merchant_id : String = "",
    var merchant_label : String = "",
    var merchant_logo : String = "",
    var merchant_name : String = "",
    var order_date : Long = 0L,
    var order_date_human : String = "",
    var order_date_it_IT : String = "",
    var order_date_timestamp_ms : Long = 0L,
    var order_id : String = "",
    var order_sales_total : String = "",
    var order_sales_total_it_IT : String = "",
    var order_sales_total_locale : String = "",
    var paid : Int = 0,
    var paid_label : String = "",
    var paid_label_it_IT : String = "",
    var partial_paid : Int = 0,
    var sort_id : Int = 0,
    var status : String = "",
    var transaction_id : String = "",
    var type : String = "",
    var user_id : String = "",
    var vat_percentage : Int = 0
) : Serializable
