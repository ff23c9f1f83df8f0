/*
 * Serializable request body holding one mutable assistance message.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class AssistanceRequest(
    var message: String
) : Serializable
