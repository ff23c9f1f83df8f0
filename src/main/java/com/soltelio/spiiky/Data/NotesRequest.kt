/*
 * Carries a card id, a numeric card type and note text as one serializable value.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class NotesRequest(
    var cardId: String?,
    var cardType: Int?,
    var notes: String?
) : Serializable
