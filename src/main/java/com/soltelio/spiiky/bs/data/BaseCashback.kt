/*
 * Holds cashback fields shared by subclasses through the open class. Serializing an instance
 * requires any non-null Currencies and Locales values to be serializable too.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

open class BaseCashback: Serializable {
    var cashback_id: Int = 0
    var currencies: Currencies? = null
    var locales: Locales? = null
    var cashback_label: String = ""
    var cashback_value: String = ""
    var description: String = ""
    var currency_symbol: String = ""
}
