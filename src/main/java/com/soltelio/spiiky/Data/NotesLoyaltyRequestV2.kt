/*
 * Pairs note text with a required loyalty id and an optional card type.
 */
package com.soltelio.spiiky.Data

data class NotesLoyaltyRequestV2(var loyaltyId: String, var notes: String?,  var cardType: CardTypeModel?) {
}
