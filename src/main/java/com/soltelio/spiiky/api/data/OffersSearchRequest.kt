/*
 * Describes an offer search: string coordinates, paging that defaults to offset 0 and count 20,
 * and optional keyword, section, order, filter and city. getRequestQueryMap flattens it into
 * string pairs. The extension functions convert it to and from SearchV2Filters and Target; in
 * those conversions uiParent 2 pairs with target view 72, and other values pair with 1 and 41.
 */
package com.soltelio.spiiky.api.data

import android.app.Activity
import com.google.android.gms.common.util.Strings
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.CC.toCoordinateValue
import com.soltelio.spiiky.Data.SearchV2Filters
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
     * Built from the data-class toString, so requests with equal fields share a tag, and changing
     * any field, such as ord, changes it.
     */
    val tag: String
        get() {
            return toString()
        }
    /**
     * Returns null unless both coordinate strings are present; the local lat and lng shadow the
     * properties with the parsed values.
     */
    fun getLatLng(): LatLng? {
        if (lat == null || lng == null) return null
        val lat = lat.toCoordinateValue()
        val lng = lng.toCoordinateValue()
        return LatLng(lat, lng)
    }

    val isCards: Boolean
        get() = uiParent != null && uiParent == 2

    val isOnline: Boolean
        get() = uiParent != null && uiParent == 2

    /**
     * True whenever uiParent is anything but 2, null included.
     */
    val isLocal: Boolean
        get() = !isCards && !isOnline

    /**
     * A null sectId counts as 0, so this needs a positive id and a non-blank name; sectId 7 with
     * name " " gives false.
     */
    fun hasSection(): Boolean {
        return optSectId() > 0 && !Strings.isEmptyOrWhitespace(sectionName)
    }

    fun optSectId(): Long {
        return sectId ?: 0
    }

   /**
    * The first five keys are always present, with a missing coordinate sent as "0"; the later keys
    * appear only when set.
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

        // An empty keyword is skipped, but one made only of spaces is still sent.
        if (kw != null && !kw.isEmpty()) {
            result["kw"] = kw
        }

        // Null, zero and negative ids are all left out.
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
         * A null location yields 0.0 for both coordinates, and offset and count keep their
         * defaults of 0 and 20.
         */
        fun newInstance(lng: LatLng?): OffersSearchRequest {
            val lat = (lng?.latitude ?: 0.0).formatCoordinateValue()
            val long = (lng?.longitude ?: 0.0).formatCoordinateValue()


            return OffersSearchRequest(lat, long)
        }
    }
}

/**
 * offset and filter are not copied, so the result starts at offset 0 with no filter.
 */
fun SearchV2Filters.toOffersSearchRequest(): OffersSearchRequest {
    return OffersSearchRequest(
        this.latLng?.latitude?.formatCoordinateValue(),
        this.latLng?.longitude?.formatCoordinateValue(),
        kw = this.kw,
        count = this.count,
        ord = this.order,
        sectId = this.sectID,
        orderName = this.orderName,
        sectionName = this.sectionName,
        mainSectId = this.mainSectionID,
        list = this.list,
        first = this.isHome,
        uiParent = this.uiParent,
        city = this.address
    )
}

/**
 * Missing values fall back to uiParent 1, coordinates 0.0, section ids 0, isHome and list false,
 * and order 5; offset and filter are dropped.
 */
fun OffersSearchRequest.toSearchV2Filters(): SearchV2Filters {
    return SearchV2Filters(uiParent ?: 1).also {
        it.latLng = LatLng(
            lat?.toCoordinateValue() ?: 0.0,
            lng?.toCoordinateValue() ?: 0.0
        )
        it.address = city
        it.kw = kw
        it.count = count
        it.sectID = sectId ?: 0
        it.sectionName = sectionName
        it.isHome = first ?: false
        it.mainSectionID = mainSectId ?: 0
        it.list = list ?: false
        it.order = ord ?: 5
        it.orderName = orderName
    }
}

/**
 * Only uiParent 2 maps to target view 72; null or any other value gives 41.
 */
fun OffersSearchRequest.toTarget(): Target {
    return Target(
        target_view = when (uiParent) {
            2 -> 72
            else -> 41
        },
        location = TargetLocation(
            city,
            lat?.toCoordinateValue(),
            lng?.toCoordinateValue(),
            null
        ),
        section_id = sectId,
        section_name = sectionName,
        keywords = kw,
        order_name = orderName,
        order = ord
    )
}

/**
 * Coordinates missing from location fall back to the app's current position, and a null order
 * becomes 5, which hasNoFilters also treats as unset.
 */
fun Target.toOffersSearchRequest(activity: Activity): OffersSearchRequest {
    val app = C_F_Spiiky.getApp(activity)
    return OffersSearchRequest(
        lat = (this.location?.lat ?: C_F_Spiiky.getCurLat(app)).formatCoordinateValue(),
        lng = (this.location?.lng ?: C_F_Spiiky.getCurLng(app)).formatCoordinateValue(),
        kw = this.keywords,
        ord = this.order ?: 5,
        sectId = this.section_id,
        sectionName = this.section_name,
        orderName = this.order_name,
        uiParent = if (this.target_view == 72) 2 else 1,
        first = hasNoFilters(),
        city = this.location?.name,
    )
}

/**
 * True only with no keywords, an order of null or 5, and no section id; order 3 makes it false.
 */
fun Target.hasNoFilters(): Boolean {
    return keywords.isNullOrEmpty() && (order == null || order == 5) && section_id == null
}
