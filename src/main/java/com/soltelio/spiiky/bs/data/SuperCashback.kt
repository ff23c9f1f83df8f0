/*
 * Adds mutable properties to Cashback; strings start empty, the two nullable strings start null,
 * booleans start false and date_off starts at zero.
 */
package com.soltelio.spiiky.bs.data

class SuperCashback : Cashback() {

    // Super cashback fields.
    var is_double = false
    var `super` = false
    var new_cashback_value = ""
    var old_cashback_value = ""
    var now_ends_on = ""
    var next_date_off: String? = null
    var next_cashback_value: String? = null
    var date_off = 0

}
