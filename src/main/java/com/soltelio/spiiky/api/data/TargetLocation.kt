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
     * optDouble returns NaN for a missing key, so a location parsed from JSON always passes this
     * check, even when it has no coordinates.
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
                    lat = obj.optDouble("lat"),
                    lng = obj.optDouble("lng"),
                    address = obj.optString("address")
            )
        }
    }
}
