// Stand-in for the Places compat autocomplete UI. The Places service is not served here: the
// Intent it builds opens PlacePickerStandInActivity, which returns at once the place a test set
// with setNextPlace (RESULT_OK) or nothing (RESULT_CANCELED).
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;

public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_ID = "place_id";
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LAT = "place_lat";
    static final String EXTRA_LNG = "place_lng";
    static final String EXTRA_STATUS = "status";

    private static Place nextPlace;

    /** Test hook: the place the next picker returns (once); null makes it return RESULT_CANCELED. */
    public static synchronized void setNextPlace(Place place) {
        nextPlace = place;
    }

    static synchronized Place takeNextPlace() {
        Place place = nextPlace;
        nextPlace = null;
        return place;
    }

    static void putPlace(Intent intent, Place place) {
        intent.putExtra(EXTRA_ID, place.getId());
        intent.putExtra(EXTRA_NAME, place.getName());
        intent.putExtra(EXTRA_ADDRESS, place.getAddress());
        if (place.getLatLng() != null) {
            intent.putExtra(EXTRA_LAT, place.getLatLng().latitude);
            intent.putExtra(EXTRA_LNG, place.getLatLng().longitude);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ID)) return null;
        LatLng latLng = intent.hasExtra(EXTRA_LAT)
                ? new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getCharSequenceExtra(EXTRA_NAME),
                intent.getCharSequenceExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatus(Context context, Intent intent) {
        Status status = intent == null ? null : intent.<Status>getParcelableExtra(EXTRA_STATUS);
        return status != null ? status
                : new Status(CommonStatusCodes.ERROR, "The Places service is not available here");
    }

    public static class IntentBuilder {
        private final int mode;
        private LatLngBounds boundsBias;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            this.boundsBias = bounds;
            return this;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Never throws the declared Play services exceptions, unlike the real builder, which fails
         * when Google Play services is missing or out of date.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlacePickerStandInActivity.class);
            intent.putExtra("mode", mode);
            // Bounds bias and type filter only ride along as extras, and
            // PlacePickerStandInActivity never reads them; the real picker uses them to bias and
            // filter its predictions.
            if (boundsBias != null) intent.putExtra("bounds", boundsBias);
            if (filter != null) intent.putExtra("type_filter", filter.getTypeFilter());
            return intent;
        }
    }
}
