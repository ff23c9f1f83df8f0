/*
 * Edits the shop's profile and sends it with Task_editShopProfile. The company comes from the app
 * object when it is already loaded; otherwise Task_getProfile fetches it and onApiResult fills the
 * form when it arrives. The form fields, the opening days from DialogFrag_Days and the place
 * chosen in the Places autocomplete screen are kept in fields until save reads them all. City,
 * address, coordinates and place_id change only through updateUI or a picked place. The answers to
 * both the save and the reload come back through the one receiver, registered in onCreate and
 * released in onDestroy.
 */
package com.soltelio.spiiky.Activities_Settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.ExtensionsKt;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;
import com.soltelio.spiiky.Fragments_Management.DialogFrag_Days;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_EditProfileAccount.Task_editShopProfile;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

/**
 * Shop profile settings: name, contacts, address (place picker) and opening days (DialogFrag_Days,
 * which hands the edited days back through setNewDates). The category stays the one stored.
 */
public class Act_settings_profile_shop extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    /**
     * Request code that onActivityResult checks to recognise the autocomplete answer.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 67;

    private EditText edt_name, edt_phone, edt_website, edt_email, txt_address;
    private TextView txt_days;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    private Company company;
    /**
     * Never null once setNewDates has run; this same list is shown, handed to DialogFrag_Days and
     * sent on save.
     */
    private ArrayList<OpeningDay> days;
    /**
     * Location fields sent on save. They stay null when the company has no location and no place
     * was picked; place_id is set only by a picked place.
     */
    private String city, address, place_id;
    // -1 means no location, as Task_editShopProfile reads it.
    private double lat = -1, lng = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings_profile_shop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_website = findViewById(R.id.edt_website);
        edt_email = findViewById(R.id.edt_email);
        txt_address = findViewById(R.id.txt_address);
        txt_days = findViewById(R.id.txt_days);
        Button btn_save = findViewById(R.id.btn_save);

        // Sends the address field's input action to showAddressSearch; a Java lambda for a Kotlin
        // function that returns Unit has to return null.
        ExtensionsKt.setInputAction(txt_address, () -> {
            showAddressSearch();
            return null;
        });
        txt_days.setOnClickListener(v -> {
            DialogFrag_Days dialog = new DialogFrag_Days();
            dialog.initialize(this, days);
            dialog.show(getSupportFragmentManager(), "days");
        });
        btn_save.setOnClickListener(v -> save());

        pD = new MaterialProgressDialog(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_EDIT_PROFILE_SHOP",
                "com.soltelio.spiiky.ACTION_GET_PROFILE"
        });

        // A company already held by the app object fills the form at once, with no request;
        // otherwise the form stays empty behind the progress dialog until ACTION_GET_PROFILE
        // arrives.
        company = C_F_Spiiky.getApp(getApplication()).getCompany();
        if (company != null) updateUI();
        else {
            new Task_getProfile(getApplicationContext(), getApplication()).execute();
            pD.show();
        }
    }

    @Override
    protected void onDestroy() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateUI() {
        edt_name.setText(company.getName());
        if (company.getContacts() != null) {
            edt_phone.setText(company.getContacts().getPhone());
            edt_website.setText(company.getContacts().getWebsite());
            edt_email.setText(company.getContacts().getEmail());
        }
        // Coordinates are taken only from a stored location; without one, lat and lng stay at -1.
        if (company.getLocation() != null) {
            city = company.getLocation().getName();
            address = company.getLocation().getAddress();
            lat = company.getLocation().getLat();
            lng = company.getLocation().getLng();
            txt_address.setText(address);
        }
        // Goes through setNewDates, so a null list becomes empty and txt_days shows the closed
        // text.
        setNewDates(company.getOpening_days());
    }

    /**
     * Called by DialogFrag_Days with the confirmed days, sorted Sunday (0) to Saturday (6).
     */
    public void setNewDates(ArrayList<OpeningDay> newDays) {
        // A null list is replaced by an empty one, so the loop below and save never see null.
        days = newDays != null ? newDays : new ArrayList<>();
        // Short day names for the current locale, in an array indexed by the Calendar day numbers
        // 1 to 7.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        // Each day becomes one line: day 1 with 09:00 to 13:00 and no second slot gives, in an
        // English locale, "Mon 09:00-13:00".
        for (OpeningDay d : days) {
            // A newline goes only between days, so the text never ends with a break.
            if (sb.length() > 0) sb.append("\n");
            // Calendar numbers the days from Sunday = 1.
            sb.append(weekdays[d.getDay_of_the_week() + 1]);
            // Two slots per day; a slot with both ends null adds nothing.
            appendTimes(sb, d.getOpen_1(), d.getClose_1());
            appendTimes(sb, d.getOpen_2(), d.getClose_2());
        }
        // With no days at all, the closed string is shown.
        txt_days.setText(sb.length() > 0 ? sb.toString() : getString(R.string.closed));
    }

    private static void appendTimes(StringBuilder sb, String open, String close) {
        // A slot with only one end known is still shown, with "--:--" for the missing end: open
        // "09:00" and close null give " 09:00---:--".
        if (open != null || close != null)
            sb.append(" ").append(open != null ? open : "--:--").append("-").append(close != null ? close : "--:--");
    }

    private void showAddressSearch() {
        try {
            // Limits the suggestions to addresses. The bounds only bias results toward that area
            // and do not exclude places outside it.
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                    .build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(new LatLngBounds(new LatLng(35.4897, 6.62672), new LatLng(47.0920, 18.7976)))
                    .setFilter(filter)
                    .build(this);
            // Any exception while building or starting the intent is printed, and no search opens.
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // A picked place replaces the coordinates and place_id. city is not touched, so it
                // keeps the value from the stored location.
                lat = place.getLatLng().latitude;
                lng = place.getLatLng().longitude;
                // As in the company registration, the place name is sent as the address.
                address = place.getName() != null ? place.getName().toString() : null;
                place_id = place.getId();
                // The field shows the full formatted address, while the name is what gets sent.
                txt_address.setText(place.getAddress());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // Errors are only logged; a cancel falls through and nothing changes.
                Log.i("PLACE", String.valueOf(PlaceAutocomplete.getStatus(this, data).getStatusMessage()));
            }
        }
    }

    private void save() {
        // Nothing is sent before the company has loaded, because its category ids are needed.
        if (company == null) return;
        String name = edt_name.getText().toString().trim();
        if (name.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_company_name));
            return;
        }
        // Category and subcategory are passed on unchanged from the stored company. Empty text
        // fields go as empty strings, not null, and lat and lng still at -1 mean no location.
        new Task_editShopProfile(getApplicationContext(), name, company.getCat_id(), company.getSubcat_id(),
                city, address, null,
                edt_email.getText().toString().trim(), edt_phone.getText().toString().trim(),
                edt_website.getText().toString().trim(), lat, lng, days, place_id).execute();
        // The progress dialog stays up until onApiResult answers.
        pD.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        // Dismissed for either action, errors included.
        pD.dismiss();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog dialog = AMErrors.getErrorDialog(this, extras.getInt("result"), extras.getString("error"));
        if (dialog != null) {
            dialog.show();
            return;
        }
        if ("com.soltelio.spiiky.ACTION_GET_PROFILE".equals(intent.getAction())) {
            // Only the first load fills the form; a reload after saving keeps what is shown.
            if (company == null) {
                company = C_F_Spiiky.getApp(getApplication()).getCompany();
                if (company != null) updateUI();
            }
        } else {
            // After a successful edit the profile is fetched again so the app object holds the
            // saved company; the form is not refilled, because company is already set.
            new Task_getProfile(getApplicationContext(), getApplication()).execute();
            Toast.makeText(this, R.string.profile_edited_successfully, Toast.LENGTH_LONG).show();
        }
    }
}
