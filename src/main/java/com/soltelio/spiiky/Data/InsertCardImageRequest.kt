/*
 * Holds a card code, its type and merchant details, all nullable.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.CardType

data class InsertCardImageRequest (
   var code:String?,
   var cardType: CardType?,
   var merchantId:String?,
   var merchantName:String?)
