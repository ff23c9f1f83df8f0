/*
 * Holds optional CHF and EUR cashback details; either stays null when absent.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

data class Currencies(
    var CHF: Currency? = null,
    var EUR: Currency? = null
): Serializable
