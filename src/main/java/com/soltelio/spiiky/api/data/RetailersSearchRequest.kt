/*
 * Holds the parameters for a retailer search and turns them into a query map or a LatLng.
 * Coordinates are stored as strings: getLatLng parses them with toCoordinateValue, and
 * getRequestQueryMap formats them with formatCoordinateValue. The companion factory builds an
 * OffersSearchRequest, not this type.
 */
package com.soltelio.spiiky.api.data

import androidx.annotation.Keep
import com.google.android.gms.common.util.Strings
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.CC.toCoordinateValue
import java.io.Serializable

/**
 * Parameters for requesting the retailers list via the search API.
 */
@Keep
data class RetailersSearchRequest(
    val merchantId: String,
    val lat: String?,
    val lng: String?,
    val offset: Int = 0,
    val count: Int = 20,
    val kw: String? = null, //parola optional di ricerca all'interno delle sezioni
    val sectId: Long? = null, //per limitare la ricerca ad una sola sezione
    val mainSectId: Long? = null,
    var uiParent: Int? = null,
    var sectionName: String? = null,
    var city: String?=null
) : Serializable {

    /**
     * Returns the string form of the request, used as its tag.
     */
    fun getTag(): String {
        return this.toString()
    }

    /**
     * Returns a point only when both lat and lng are non-null; if either is missing it returns
     * null.
     */
    fun getLatLng(): LatLng? {
        lat?.let { latValue ->
            lng?.let { lngValue ->
                return LatLng(latValue.toCoordinateValue(), lngValue.toCoordinateValue())
            }
        }
        return null
    }

    fun getRequestQueryMap(): Map<String, String> {
        // These five keys are always sent: a missing coordinate becomes "0" and a null city
        // becomes an empty address.
        val map = mutableMapOf(
            Pair("lat", lat?.formatCoordinateValue() ?: "0"),
            Pair("lng", lng?.formatCoordinateValue() ?: "0"),
            Pair("address",city ?: ""),
            Pair("offset", offset.toString()),
            Pair("count", count.toString()),
        )
        // kw is added only when non-empty. A null sectId maps to -1, so it is added only when
        // positive. uiParent, mainSectId and sectionName are never sent.
        kw?.let { if (!it.isEmpty()) map["kw"] = it }
        (sectId ?: -1L).let { if (it > 0) map["sectId"] = it.toString() }
        return map
    }

    fun hasSection(): Boolean {
        // A null sectId counts as 0, so this is true only when sectId is positive and sectionName
        // has non-whitespace text.
        return (this.sectId ?: 0L) > 0 && !Strings.isEmptyOrWhitespace(this.sectionName)
    }

    companion object {

        /**
         * A null position formats 0.0 for both coordinates.
         */
        fun newInstance(lng: LatLng?): OffersSearchRequest {
            val lat = (lng?.latitude ?: 0.0).formatCoordinateValue()
            val lon = (lng?.longitude ?: 0.0).formatCoordinateValue()
            return OffersSearchRequest(lat, lon)
        }
    }
}
