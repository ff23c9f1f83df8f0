/*
 * Lets the user pick a location with the Places autocomplete overlay, then hands its coordinates
 * to whichever caller set it up. The host is chosen by calling an initialize overload or
 * addListener before show, and onCreateView then wires the confirm button for that host. Tapping
 * the city field opens the autocomplete screen, onActivityResult stores the chosen address and
 * coordinates, and confirm passes them on and closes the dialog. The dialog fills the screen and
 * cannot be cancelled.
 */
package com.soltelio.spiiky.CC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.soltelio.spiiky.Activities.Act_deep_linking_resolve;
import com.soltelio.spiiky.Activities.Act_search;
import com.soltelio.spiiky.Activities.Act_splash;
import com.soltelio.spiiky.R;

import org.jetbrains.annotations.NotNull;

public class DialogInsertCity extends DialogFragment
{
    /**
     * These hosts and the listener are read only in onCreateView, so they must be assigned before
     * the view is created.
     */
    private Act_splash activity_splash;
    private Act_deep_linking_resolve activity_dl;
    private Act_search activity_search;

    private TextView
            txt_city;

    private RelativeLayout btn_confirm;

    /**
     * Null until a place with coordinates is returned; every confirm handler ignores taps while it
     * is null.
     */
    private LatLng lastLatitudeAndLongitude;
    private SwitchCompat switch_no_ask_again;

    private Listener listener;
    private Place selectedPlace;
    public interface Listener{
        void onPlaceSelected(LatLng latLng, String name);
    }


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_cant_find_location,container,false);
        // The title must be removed before the dialog's content is set, which is why this runs in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_city = v.findViewById(R.id.txt_city);
        btn_confirm = v.findViewById(R.id.btn_confirm);
        switch_no_ask_again = v.findViewById(R.id.switch_no_ask_again);

        // The splash and search checks are independent, but the deep-link and listener checks form
        // one if-else. So setupListener runs whenever activity_dl is null, and its click listener
        // then replaces one set by setFromHome or setFromSearch.
        if(activity_splash!=null){setFromHome();}
        if(activity_search!=null){setFromSearch();}
        if(activity_dl!=null){setFromDL();}
        else if(listener!=null){setupListener();}

        // The first tap gives the field focus and opens autocomplete through this focus callback.
        // Later taps, while the field keeps focus, arrive through the click listener below.
        txt_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showPlaceAutocomplete();
                }
            }
        });
        txt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txt_city.hasFocus()){
                    showPlaceAutocomplete();
                }
            }
        });
        return v;
    }
    private void showPlaceAutocomplete(){
        try {
            // Suggestions are biased toward the rectangle between the given south-west and
            // north-east corners. Request code 1324 is matched in onActivityResult.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(new LatLngBounds(new LatLng(35.4897, 6.62672), new LatLng(47.0920, 18.7976)))
                    .build(getActivity());
            startActivityForResult(intent, 1324);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Committing with state loss lets the dialog be shown even after the host has saved its
        // state. An IllegalStateException is printed and the dialog is simply not shown.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    public void show(FragmentManager fm){
        show(fm, DialogInsertCity.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        // A result that arrives after the activity is gone is dropped before any view is touched.
        if (C_F.isActivityUnavailable(activity)) return;

        if (requestCode == 1324) {
            if (resultCode == Activity.RESULT_OK) {
                //noinspection deprecation
                Place place = null;
                // A failure while reading the place leaves place null, so the text and coordinates
                // keep their earlier values.
                try {
                    place = PlaceAutocomplete.getPlace(activity, data);
                } catch (Exception e){
                    e.printStackTrace();
                    Log.i("PLACE", String.valueOf(e.getMessage()));
                }
                if (place != null) {
                    CharSequence cs = place.getAddress();
                    // A place without an address leaves the field text unchanged, while its
                    // coordinates are still stored.
                    if (cs != null){
                        txt_city.setText(cs.toString());
                    }

                    lastLatitudeAndLongitude = place.getLatLng();
                }
                selectedPlace = place;
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                //noinspection deprecation
                Status status = PlaceAutocomplete.getStatus(activity, data);
                Log.i("PLACE", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            if (window != null){
                // Setting the layout in onStart, once the dialog's window exists, makes the dialog
                // fill the screen; the dialog is also made non-cancelable here.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.setCancelable(false);
        }
    }

    public void initialize(Act_splash activity_splash)
    {
        this.activity_splash = activity_splash;
    }

    public void initialize(Act_deep_linking_resolve activity_dl)
    {
        this.activity_dl = activity_dl;
    }

    /******************************************ACTIVITY SETTINGS********************************************/

    public void setFromHome()
    {
        // Only the splash and listener paths show the don't-ask-again switch; in this path its
        // state goes to setCurLatLng.
        switch_no_ask_again.setVisibility(View.VISIBLE);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(lastLatitudeAndLongitude!=null)
                {
                    boolean no_ask_any_more = switch_no_ask_again.isChecked();
                    activity_splash.setCurLatLng(lastLatitudeAndLongitude.latitude, lastLatitudeAndLongitude.longitude, no_ask_any_more);
                    dismiss();
                }
            }
        });
    }

    public void setFromDL()//ACT_Deep_Linking_Resolve
    {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(lastLatitudeAndLongitude!=null)
                {
                    activity_dl.setCurLatLng(lastLatitudeAndLongitude.latitude, lastLatitudeAndLongitude.longitude);
                    dismiss();
                }
            }
        });
    }

    public void setFromSearch()//ACT_Search
    {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(lastLatitudeAndLongitude!=null) {
                    // The search coordinates are saved in the application object and also passed
                    // to the activity with the field text. The activity's UI is refreshed before
                    // the dialog is dismissed.
                    C_F_Spiiky.getApp(activity_search.getApplication()).setSearchLat(lastLatitudeAndLongitude.latitude);
                    C_F_Spiiky.getApp(activity_search.getApplication()).setSearchLng(lastLatitudeAndLongitude.longitude);
                    activity_search.setCurLatLng(lastLatitudeAndLongitude.latitude, lastLatitudeAndLongitude.longitude,txt_city.getText().toString());
                    activity_search.setUI();
                    dismiss();
                }
            }
        });
    }

    public void addListener(Listener listener) {
        this.listener = listener;

    }

    private void setupListener() {
        switch_no_ask_again.setVisibility(View.VISIBLE);

        btn_confirm.setOnClickListener(v -> {
            if(lastLatitudeAndLongitude==null){
                return ;
            }
            String address = txt_city.getText().toString();

            // The place is remembered only when the switch is on, and this happens before the
            // listener is called.
            if (switch_no_ask_again.isChecked()) {
                savePlaceToRemember(lastLatitudeAndLongitude, address);
            }

            listener.onPlaceSelected(lastLatitudeAndLongitude, address);
            dismissAllowingStateLoss();
        });
    }

    private void savePlaceToRemember(LatLng latLng, String highLevelAddress) {
        // Nothing is saved when the dialog's context is not an Activity.
        Activity context = getContext() instanceof Activity ? (Activity)getContext() : null;
        if (context != null) {
            C_F_Spiiky.getApp(context).setPlaceToRemember(latLng, highLevelAddress, null);
        }
    }
}
