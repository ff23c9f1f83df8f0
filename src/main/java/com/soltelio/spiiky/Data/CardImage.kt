/*
 * Serializable pair of a card image's id and URL.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class CardImage(
    var id: String?,
    var imageUrl: String?
)  : Serializable
