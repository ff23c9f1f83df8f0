/*
 * Bundles a card code, merchant fields and note text into one serializable value.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class NotesLoyaltyRequest(
    var cardCode: String?,
    var merchantId: String?,
    var merchantName: String?,
    var notes: String?
) : Serializable
