package com.soltelio.spiiky.api.data

import java.io.Serializable
import org.json.JSONObject

data class IbanConfig(
    val enabled: Boolean?,
    val fee_eur: Double?,
) : Serializable {
    companion object {
        @JvmStatic
        fun from(obj: JSONObject?): IbanConfig? {
            // optBoolean gives false for a missing key; a missing or non-numeric fee becomes null.
            return if (obj == null) null else IbanConfig(
                obj.optBoolean("enabled"),
                obj.optDouble("fee_eur").takeIf { !it.isNaN() }
            )
        }
    }
}
