/*
 * Bundles an event name with optional Gson JSON items and properties.
 */
package com.soltelio.spiiky.api.data

import com.google.gson.JsonObject
import java.io.Serializable

data class Tracking(
    val event_name: String,
    val items: List<JsonObject>? = null,
    val props: JsonObject? = null
) : Serializable
