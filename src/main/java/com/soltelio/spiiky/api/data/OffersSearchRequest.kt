package com.soltelio.spiiky.api.data

import com.google.android.gms.common.util.Strings
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.CC.toCoordinateValue
import org.jetbrains.annotations.Nullable
import java.io.Serializable

data class OffersSearchRequest(
    val lat: String?,
    val lng: String?,
    val offset: Int = 0,
    val count: Int = 20,
    @Nullable var ord: Int? = null,
    @Nullable val kw: String? = null,
    @Nullable val sectId: Long? = null,
    @Nullable val list: Boolean? = null,
    @Nullable val first: Boolean? = null,
    @Nullable val mainSectId: Long? = null,
    @Nullable var uiParent: Int? = null,
    @Nullable var sectionName: String? = null,
    @Nullable var orderName: String? = null,
    @Nullable var city: String? = null,
    @Nullable var filter: Int? = null
) : Serializable {

    /**
     * Derived from the data class toString, so two requests with equal fields share a tag.
     */
    val tag: String
        get() {
            return toString()
        }
    /**
     * Returns null unless both coordinates are present.
     */
    fun getLatLng(): LatLng? {
        if (lat == null || lng == null) return null
        val lat = lat.toCoordinateValue()
        val lng = lng.toCoordinateValue()
        return LatLng(lat, lng)
    }

    /**
     * isCards and isOnline both test uiParent == 2, so they are always equal and isLocal is true
     * exactly when uiParent is not 2.
     */
    val isCards: Boolean
        get() = uiParent != null && uiParent == 2

    val isOnline: Boolean
        get() = uiParent != null && uiParent == 2

    val isLocal: Boolean
        get() = !isCards && !isOnline

    /**
     * True only for a positive section id with a non-blank section name.
     */
    fun hasSection(): Boolean {
        return optSectId() > 0 && !Strings.isEmptyOrWhitespace(sectionName)
    }

    fun optSectId(): Long {
        return sectId ?: 0
    }

   /**
    * Missing coordinates are sent as "0" and a missing city as an empty address; filter, kw,
    * sectId and ord are added only when set, kw only if non-empty and sectId only if positive.
    */
   fun getRequestQueryMap(): MutableMap<String, String> {


        val latStr = lat?.formatCoordinateValue() ?: "0"
        val lngStr = lng?.formatCoordinateValue() ?: "0"
        val address = city ?: ""
        val offsetStr = offset.toString()
        val countStr = count.toString()

       val result = mutableMapOf(
            "lat" to latStr,
            "lng" to lngStr,
            "address" to address,
            "offset" to offsetStr,
            "count" to countStr
        )
        if (filter != null) {
            result["filter"] = "$filter"
        }

        if (kw != null && !kw.isEmpty()) {
            result["kw"] = kw
        }

        val sid = sectId ?: -1L
        if (sid > 0) {
            result["sectId"] = "$sid"
        }

        if (ord != null) {
            result["ord"] = "$ord"
        }

        return result
    }

    companion object {
        /**
         * A null position yields coordinates formatted from 0.0 with default offset 0 and count
         * 20.
         */
        fun newInstance(lng: LatLng?): OffersSearchRequest {
            val lat = (lng?.latitude ?: 0.0).formatCoordinateValue()
            val long = (lng?.longitude ?: 0.0).formatCoordinateValue()


            return OffersSearchRequest(lat, long)
        }
    }
}
