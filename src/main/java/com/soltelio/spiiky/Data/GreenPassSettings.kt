/*
 * Holds a button flag and a merchant's id and name, built from JSON by from(), which Java callers
 * can reach statically.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable
import org.json.JSONObject

data class GreenPassSettings(
    val button_enabled: Boolean,
    val merchant_id: String?,
    val merchant_name: String?
) : Serializable {

    companion object {
        @JvmStatic
        fun from(obj: JSONObject): GreenPassSettings {
            // optString gives an empty string, never null, for missing keys, and a missing flag
            // reads false.
            return GreenPassSettings(
                obj.optBoolean("button_enabled"),
                obj.optString("merchant_id"),
                obj.optString("merchant_name")
            )
        }
    }

}
