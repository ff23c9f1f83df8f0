/*
 * Holds a PIN string and its numeric status, both nullable and mutable, in a serializable result.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class GenerateTransactionPinResult(
    var pin: String?,
    var pinStatus: Int?
) : Serializable
