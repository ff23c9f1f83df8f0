/*
 * Holds a code and merchant id with a boolean result, numeric result code and message, all
 * nullable.
 */
package com.soltelio.spiiky.Data

data class ConvertCardResult(
    var code : String?,
    var merchantId: String?,
    var result: Boolean?,
    var resultCode : Int?,
    var resultMessage: String?,
)
