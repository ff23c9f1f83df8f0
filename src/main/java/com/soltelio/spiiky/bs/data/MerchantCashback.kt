package com.soltelio.spiiky.bs.data

/**
 * Adds category, event type and validity window fields to BaseCashback, all as strings.
 */
class MerchantCashback : BaseCashback() {

    var cashback_category: String = ""
    var event_type: String = ""
    var href_category: String = ""
    var valid_from: String = ""
    var valid_to : String = ""

}
