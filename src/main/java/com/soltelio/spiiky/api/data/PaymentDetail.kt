/*
 * Pairs a payment identifier with its amount, both kept as mutable strings.
 */
package com.soltelio.spiiky.api.data

data class PaymentDetail(
    var paymentId: String,
    var amount: String
)
