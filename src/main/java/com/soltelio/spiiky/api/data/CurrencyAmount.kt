/*
 * Requires implementers to expose a mutable, nullable amount together with three currency fields.
 */
package com.soltelio.spiiky.api.data

interface CurrencyAmount {

    var amount: Double?
    var currency: String?
    var currencySymbol: String?
    var currencyId: String?
}
