package com.soltelio.spiiky.api.data

import android.app.Activity
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.formatCoordinateValue
import com.soltelio.spiiky.CC.toCoordinateValue
import com.soltelio.spiiky.Data.SearchV2Filters

/**
 * Coordinates are sent as formatted values and stay null when latLng is null.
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
 * Null fields take defaults: uiParent 1, section IDs 0, order 5, flags false, coordinates 0.0.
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
 * uiParent 2 maps to target_view 72 and anything else to 41; toOffersSearchRequest maps 72 back to
 * 2 and all else to 1, so the round trip must stay in step.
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
 * Missing target coordinates fall back to the app's current position, so the request always
 * carries lat and lng.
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
 * True only with no keywords, no section and the default order 5 (or none); this sets the
 * request's first flag.
 */
fun Target.hasNoFilters(): Boolean {
    return keywords.isNullOrEmpty() && (order == null || order == 5) && section_id == null
}
