// Stand-in for the Places compat API's place result: id, name, address and coordinates. The Places
// service is not served here; a test builds one and hands it to PlaceAutocomplete.setNextPlace.
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public Place(String id, CharSequence name, CharSequence address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() { return id; }

    public CharSequence getName() { return name; }

    public CharSequence getAddress() { return address; }

    public LatLng getLatLng() { return latLng; }
}
