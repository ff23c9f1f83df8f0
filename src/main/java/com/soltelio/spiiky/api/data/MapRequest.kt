/*
 * Describes a map viewport as northeast and southwest corner coordinates, held as strings, plus an
 * optional section id, and turns it into query parameters. Build it with from(), which formats
 * each corner value of a LatLngBounds, then call getRequestQueryMap() for the request.
 */
package com.soltelio.spiiky.api.data

import com.google.android.gms.maps.model.LatLngBounds
import com.soltelio.spiiky.CC.formatCoordinateValue
import java.io.Serializable

data class MapRequest(
    val lat_ne: String,
    val lng_ne: String,
    val lat_sw: String,
    val lng_sw: String,
    val sectId: Long? = null,
) : Serializable {

    companion object {

        fun from(bounds: LatLngBounds, sectId: Long?): MapRequest {
            return MapRequest(
                lat_ne = bounds.northeast.latitude.formatCoordinateValue(),
                lng_ne = bounds.northeast.longitude.formatCoordinateValue(),
                lat_sw = bounds.southwest.latitude.formatCoordinateValue(),
                lng_sw = bounds.southwest.longitude.formatCoordinateValue(),
                sectId = sectId
            )
        }
    }

    fun getRequestQueryMap(): Map<String, String> {
        val env = mutableMapOf<String, String>()
        env["lat_ne"] = lat_ne
        env["lng_ne"] = lng_ne
        env["lat_sw"] = lat_sw
        env["lng_sw"] = lng_sw
        // Both null and 0 leave sectId out, so the map has four or five entries.
        if (sectId != null && sectId != 0L) {
            env["sectId"] = "$sectId"
        }
        return env
    }
}
