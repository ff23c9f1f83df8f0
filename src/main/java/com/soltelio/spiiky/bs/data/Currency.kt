/*
 * Holds one currency's cashback label, value and symbol, all empty by default.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

data class Currency(
    var cashback_label: String = "",
    var cashback_value: String = "",
    var currency_symbol: String = ""
): Serializable
