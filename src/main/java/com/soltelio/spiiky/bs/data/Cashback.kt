/*
 * Adds merchant listing fields to BaseCashback; the class is open for subclassing.
 */
package com.soltelio.spiiky.bs.data

open class Cashback : BaseCashback() {
    var category: String = ""
    var category_id: String = ""
    var is_special_day: Boolean = false
    var label: String = ""
    var logo_url: String = ""
    var merchant_id = 0
    var name = ""
    var sort_id = 0
}
