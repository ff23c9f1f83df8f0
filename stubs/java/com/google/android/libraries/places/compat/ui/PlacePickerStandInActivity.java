// Stand-in for the Places autocomplete screen (the Places service is not served here): finishes
// at once, with RESULT_OK and the place set by PlaceAutocomplete.setNextPlace, or RESULT_CANCELED
// when none was set. It shows no UI.
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.libraries.places.compat.Place;

public class PlacePickerStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Place place = PlaceAutocomplete.takeNextPlace();
        if (place == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            PlaceAutocomplete.putPlace(result, place);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
