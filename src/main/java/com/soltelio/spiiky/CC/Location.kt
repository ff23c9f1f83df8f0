/*
 * Holds a map coordinate with place names taken from an Android Address. from copies the locality,
 * country, postal code and sub-locality, and leaves them all null when the address is null.
 */
package com.soltelio.spiiky.CC

import android.location.Address
import com.google.android.gms.maps.model.LatLng

data class Location(
    val latLng: LatLng,
    val city: String?,
    val nation: String?,
    private val cap: String?,
    private val province: String?
) {
    companion object {
        fun from(
            latLng: LatLng,
            address: Address?
        ) = Location(
            latLng,
            address?.locality,
            address?.countryName,
            address?.postalCode,
            address?.subLocality
        )
    }
}
