/*
 * Notes for a gift card by id, with a non-null card type.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class NotesGiftCardRequestV2
(
    var  giftCardId:String?,
    var  notes:String?,
    var  cardType: CardTypeModel
) : Serializable
