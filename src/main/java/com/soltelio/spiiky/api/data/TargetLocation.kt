package com.soltelio.spiiky.api.data

import java.io.Serializable
import org.json.JSONObject

data class TargetLocation(
        val name: String?,
        val lat: Double?,
        val lng: Double?,
        val address: String?
): Serializable {
    /**
     * A location parsed from JSON has null coordinates when the lat or lng key is missing, so it
     * fails this check.
     */
    fun hasCoordinates() = lat != null && lng != null

    companion object {
        fun fromJSONObject(obj: JSONObject?) : TargetLocation? {
            if(obj == null) {
                return null
            }

            // Never returns null for a non-null obj. Missing strings become "".
            return TargetLocation(
                    name = obj.optString("name"),
                    lat = obj.optDouble("lat").takeIf { !it.isNaN() },
                    lng = obj.optDouble("lng").takeIf { !it.isNaN() },
                    address = obj.optString("address")
            )
        }
    }
}
