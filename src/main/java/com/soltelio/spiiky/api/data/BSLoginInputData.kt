/*
 * Serializable login input flags for privacy and contract acceptance, both false by default.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class BSLoginInputData(
    val privacy: Boolean = false,
    val contract: Boolean = false
) : Serializable
