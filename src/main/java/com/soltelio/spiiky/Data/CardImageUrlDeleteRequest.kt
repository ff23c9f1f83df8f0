/*
 * Serializable payload pairing an image identifier with an integer card type.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class CardImageUrlDeleteRequest(
    val imageId: String,
    val cardType: Int
) : Serializable
