/*
 * Holds notes for a gift card identified by barcode and merchant.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class NotesGiftCardRequest
(   var barcode1:String?,
    var merchantId:String?,
    var merchantName:String?,
    var notes:String?) : Serializable
