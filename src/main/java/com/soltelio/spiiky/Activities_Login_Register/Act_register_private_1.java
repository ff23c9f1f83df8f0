/*
 * Collects the first page of private-user registration: name, surname, gender, birth date and a
 * city picked through the Places autocomplete overlay. Each picker fills a visible field and a
 * backing field: gender, birthDate, or lastLatitudeAndLongitude with place_id. controlNext checks
 * these in a fixed order, packs them into a Register_data_private and starts the second step with
 * the incoming extras plus this data. No background work is involved; everything happens in
 * dialogs and activity results.
 */
package com.soltelio.spiiky.Activities_Login_Register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.ExtensionsKt;
import com.soltelio.spiiky.Data_Register.Register_data_private;
import com.soltelio.spiiky.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Act_register_private_1 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the city search result.
     */
    private static int REQUEST_CODE_AUTOCOMPLETE = 432;

    /**
     * onCreate sets this static reference to the latest instance.
     */
    public static Activity activity;
    private Toolbar toolbar;
    private RelativeLayout layout_next;
    private EditText edt_name, edt_surname, txt_gender, txt_birthdate, txt_city;
    private String place_id;
    /**
     * Stays null until a city is picked, and controlNext treats null as no city.
     */
    private LatLng lastLatitudeAndLongitude;

    /**
     * Milliseconds since the epoch of the picked date; -1 means not picked and blocks controlNext.
     */
    private long birthDate;
    private DateFormat dateFormat;
    /**
     * "F" or "M" once chosen from the menu, null before; the visible text comes separately from
     * string resources.
     */
    private String gender = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_private_1);
        findViewById(R.id.layout).setOnClickListener(v -> C_F.closeKeyboard(this,edt_name));
        toolbar = findViewById(R.id.toolbar);
        edt_name = findViewById(R.id.edt_name);
        edt_surname = findViewById(R.id.edt_surname);
        txt_city = findViewById(R.id.txt_city);
        txt_gender = findViewById(R.id.txt_gender);
        txt_birthdate = findViewById(R.id.txt_birthdate);
        layout_next = findViewById(R.id.layout_next);

        // gestione data
        dateFormat = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
        // Starts unset (-1) until a date is picked.
        birthDate = -1;

        ExtensionsKt.setInputAction(txt_gender, () -> {
            showGenderMenu();
            return null;
        });
        ExtensionsKt.setInputAction(txt_birthdate, () -> {
            showBirthdateCalendar();
            return null;
        });
        ExtensionsKt.setInputAction(txt_city, () -> {
            showCitySearch();
            return null;
        });

        layout_next.setOnClickListener(this);
        activity = this;

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                lastLatitudeAndLongitude = place.getLatLng();
                // The place's name shown here is the city string that controlNext sends on.
                txt_city.setText(place.getName());
                place_id = place.getId();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i("PLACE", String.valueOf(status.getStatusMessage()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == layout_next.getId())
            controlNext();
    }

    /**
     * Opens the autocomplete overlay limited to cities and biased to the given bounds. If it
     * cannot open, the exception is swallowed and the tap does nothing.
     */
    private void showCitySearch() {
        try {
            // Filter results
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                    .build();

            // Bias results towards Italy.
            LatLng southwest = new LatLng(35.4897, 6.62672);
            LatLng northeast = new LatLng(47.0920, 18.7976);
            LatLngBounds italyBounds = new LatLngBounds(southwest, northeast);

            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(italyBounds)
                    .setFilter(filter)
                    .build(this);

            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            // Search unavailable: ignored
        }
    }

    /**
     * Popup with female and male entries; any other item id leaves gender unchanged but still
     * reports the click as handled.
     */
    public void showGenderMenu() {
        PopupMenu popupMenu = new PopupMenu(this, txt_gender);
        popupMenu.getMenuInflater().inflate(R.menu.menu_gender, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.item_female:
                        gender = "F";
                        txt_gender.setText(R.string.female);
                        break;
                    case R.id.item_male:
                        gender = "M";
                        txt_gender.setText(R.string.male);
                        break;
                }

                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Opens the date picker on the stored birth date, or on today when none is set yet.
     */
    public void showBirthdateCalendar() {
        Calendar calendar = Calendar.getInstance();

        if(birthDate != -1)
            calendar.setTimeInMillis(birthDate);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int cv_year, int cv_month, int cv_day) {
                // A fresh Calendar keeps the current time of day, so birthDate is the picked date
                // at the current clock time, not midnight. Example: cv_month 4 with cv_day 3 gives
                // May 3, since Calendar months start at 0.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, cv_year);
                calendar.set(Calendar.MONTH, cv_month);
                calendar.set(Calendar.DATE, cv_day);

                birthDate = calendar.getTimeInMillis();
                txt_birthdate.setText(dateFormat.format(birthDate));
            }
        }, year, month, day);

        picker.show();
    }

    /**
     * Order of checks: name and surname, then city, gender and birth date. Names are only checked
     * for emptiness, so whitespace passes. When both names are empty, only the insert_name message
     * is shown.
     */
    public void controlNext() {
        String name = edt_name.getText().toString();
        String surname = edt_surname.getText().toString();
        String city =  txt_city.getText().toString();

        boolean empty_name = name.isEmpty();
        boolean empty_surname = surname.isEmpty();
        // A city needs both non-empty field text and coordinates from an autocomplete pick.
        boolean empty_city = city.isEmpty() || lastLatitudeAndLongitude == null;

        if(!empty_name && !empty_surname) {
            if (!empty_city) {
                if(gender != null) {
                    if(birthDate != -1) {
                        Register_data_private data = new Register_data_private(name, surname, gender, birthDate, city, lastLatitudeAndLongitude.latitude, lastLatitudeAndLongitude.longitude, place_id);

                        Intent intent = new Intent(getApplicationContext(), Act_register_private_2.class);
                        // The incoming extras are reused, so step two also receives them, with
                        // register_data added or replaced.
                        Bundle bundle = getIntent().getExtras();

                        if (bundle == null)
                            bundle = new Bundle();

                        bundle.putSerializable("register_data", data);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                        C_F.showAlertDialogForError(this, getString(R.string.insert_birthdate));
                } else
                    C_F.showAlertDialogForError(this, getString(R.string.insert_gender));
            } else
                C_F.showAlertDialogForError(this, getString(R.string.insert_city));
        } else
        if(empty_name)
            C_F.showAlertDialogForError(this, getString(R.string.insert_name));
        else
            C_F.showAlertDialogForError(this, getString(R.string.insert_surname));
    }
}
