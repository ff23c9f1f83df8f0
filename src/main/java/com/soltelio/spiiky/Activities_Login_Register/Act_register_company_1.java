/*
 * Collects the first page of company registration: a company name, a phone number, an address
 * picked through the Places autocomplete overlay, and a category with an optional subcategory
 * chosen from bottom sheets. Background tasks fetch the category lists and the city, nation and
 * postcode of the chosen address. Their results arrive as broadcasts in onApiResult, which stores
 * them in fields and dismisses the shared progress dialog. Picking a category clears the
 * subcategory and starts a subcategory fetch, so subcategories become selectable only after a
 * category. controlNext validates the fields, packs them into a Register_data_company and forwards
 * it, with this screen's incoming extras, to the second registration step.
 */
package com.soltelio.spiiky.Activities_Login_Register;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.ExtensionsKt;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data_Atomic.Category;
import com.soltelio.spiiky.Data_Register.Register_data_company;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Categories.Task_getCategories;
import com.soltelio.spiiky.Tasks_Categories.Task_getSubCategories;
import com.soltelio.spiiky.Tasks_Mine.Task_getCityNameFromLocation;

import java.util.ArrayList;

public class Act_register_company_1 extends AppCompatActivity implements View.OnClickListener, AMActivityUtils.ApiResultListener {
    /**
     * Request code that onActivityResult matches to recognise the result of the autocomplete
     * overlay opened by showAddressSearch.
     */
    private static int REQUEST_CODE_AUTOCOMPLETE = 431;

    /**
     * onCreate sets this static reference to the latest instance, so other code can reach this
     * screen through the class.
     */
    public static Activity activity;
    private Toolbar toolbar;
    private RelativeLayout layout_next;
    private EditText txt_address, txt_category, txt_subcategory;
    /**
     * One progress dialog is shared by all three fetches, and every result and error path in
     * onApiResult dismisses it.
     */
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;
    private EditText edt_name, edt_phone;
    private ViewGroup layout;

    /**
     * sel_subcat is reset to null whenever a new category is picked, so it is either null or a
     * subcategory of sel_cat.
     */
    private Category sel_cat = null;
    private Category sel_subcat = null;
    /**
     * Stays null until an autocomplete result arrives, and controlNext treats null as no address.
     */
    private LatLng lastLatLng = null;
    private String place_id;
    /**
     * Holds the place's name rather than its formatted address, which is only shown in
     * txt_address; this name is the address string passed on.
     */
    private String placeAddress;
    /**
     * Null means not yet loaded, and while null showCategories and showSubCategories return
     * without showing anything.
     */
    private ArrayList<Category> categories, subcategories;
    /**
     * Filled by the city-name lookup after a place is picked; they stay null if that lookup never
     * succeeds and are passed on as they are.
     */
    private String city = null, cap = null, nation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_company_1);

        layout = findViewById(R.id.layout);
        toolbar = findViewById(R.id.toolbar);
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);
        txt_address = findViewById(R.id.txt_address);
        txt_category = findViewById(R.id.txt_category);
        txt_subcategory = findViewById(R.id.txt_subcategory);
        layout_next = findViewById(R.id.layout_next);
        layout_next.setOnClickListener(this);

        // These three fields act as pickers rather than free text: setInputAction wires each one
        // to open its chooser.
        ExtensionsKt.setInputAction(txt_category, () -> {
            showCategories();
            return null;
        });
        ExtensionsKt.setInputAction(txt_subcategory, () -> {
            showSubCategories();
            return null;
        });
        ExtensionsKt.setInputAction(txt_address, () -> {
            showAddressSearch();
            return null;
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);

        pD = new MaterialProgressDialog(this);
        activity = this;
        // Tapping the background hides the soft keyboard.
        layout.setOnClickListener(view -> C_F.closeKeyboard(this,edt_phone));
    }

    @Override
    protected void onResume() {
        // The receiver is registered on every resume and unregistered in onPause, so results
        // broadcast while the screen is paused are not delivered here.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{
                        "com.soltelio.spiiky.ACTION_GET_CATEGORIES",
                        "com.soltelio.spiiky.ACTION_GET_SUBCATEGORIES",
                        "com.soltelio.spiiky.ACTION_GET_CITYNAME_FROM_LOCATION"
                });

        // Categories are fetched at most once per loaded list: a resume after a successful load
        // skips the request, while a failed load leaves categories null so the next resume tries
        // again.
        if(categories == null) {
            new Task_getCategories(getApplicationContext()).execute();
            pD.show();
        }

        super.onResume();
    }
    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                lastLatLng = place.getLatLng();
                placeAddress = place.getName() != null ? place.getName().toString() : null;
                txt_address.setText(place.getAddress());
                // Provisional place id; the city lookup result replaces it in onApiResult.
                place_id = place.getId();
                // The city, nation and postcode of the place come back in onApiResult
                new Task_getCityNameFromLocation(getApplicationContext(), lastLatLng.latitude, lastLatLng.longitude).execute();
                pD.show();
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
     * Opens the autocomplete overlay limited to addresses and biased to the given bounds; the pick
     * returns through onActivityResult. If Play Services is missing or needs repair, only a stack
     * trace is printed and nothing opens.
     */
    private void showAddressSearch() {
        try {
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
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
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom sheet with one row per loaded category and marks the current choice with a
     * visible check image. Tapping a row stores the category, clears the subcategory and its
     * field, and fetches that category's subcategories, which arrive in onApiResult.
     */
    public void showCategories() {
        if(categories == null) {
            return;
        }

        BottomSheetDialog bs = new BottomSheetDialog(this);
        View v_bs = getLayoutInflater().inflate(R.layout.layout_bs, null);
        LinearLayout l_inside = v_bs.findViewById(R.id.l_inside);

        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            View item_view = getLayoutInflater().inflate(R.layout.item_bs, null);
            LinearLayout item = item_view.findViewById(R.id.item);
            TextView txt = item_view.findViewById(R.id.txt);
            ImageView img_selected = item_view.findViewById(R.id.img_selected);

            txt.setText(C_F.fromHtml(cat.getName()));
            img_selected.setVisibility(View.INVISIBLE);

            // Matching by id rather than by reference keeps the mark correct even when the list
            // holds different objects than sel_cat.
            boolean selected = (sel_cat != null && sel_cat.getId().equals(cat.getId()));
            img_selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

            item.setOnClickListener(v -> {
                sel_cat = cat;
                txt_category.setText(C_F.fromHtml(cat.getName()));
                sel_subcat = null;
                txt_subcategory.setText("");
                bs.dismiss();

                new Task_getSubCategories(getApplicationContext(), sel_cat.getId()).execute();
                pD.show();
            });

            l_inside.addView(item_view);
        }

        // The keyboard is closed before the sheet opens so it does not cover the list.
        C_F.closeKeyboard(this,edt_phone);
        bs.setContentView(v_bs);
        bs.show();
    }

    /**
     * Same sheet layout as showCategories, for the subcategories of the chosen category; a tap
     * only stores the choice and starts no fetch.
     */
    public void showSubCategories() {
        if(subcategories == null) {
            return;
        }

        BottomSheetDialog bs = new BottomSheetDialog(this);
        View v_bs = getLayoutInflater().inflate(R.layout.layout_bs, null);
        LinearLayout l_inside = v_bs.findViewById(R.id.l_inside);

        for (int i = 0; i < subcategories.size(); i++) {
            Category cat = subcategories.get(i);
            View item_view = getLayoutInflater().inflate(R.layout.item_bs, null);
            LinearLayout item = item_view.findViewById(R.id.item);
            TextView txt = item_view.findViewById(R.id.txt);
            ImageView img_selected = item_view.findViewById(R.id.img_selected);

            txt.setText(C_F.fromHtml(cat.getName()));
            img_selected.setVisibility(View.INVISIBLE);

            if(sel_subcat != null) {
                img_selected.setVisibility(sel_subcat.getId().equals(cat.getId()) ? View.VISIBLE : View.INVISIBLE);
            }

            item.setOnClickListener(v -> {
                sel_subcat = cat;
                txt_subcategory.setText(C_F.fromHtml(cat.getName()));
                bs.dismiss();
            });

            l_inside.addView(item_view);
        }

        C_F.closeKeyboard(this,edt_phone);
        bs.setContentView(v_bs);
        bs.show();
    }

    /**
     * Checks run in this order: name, address, category, phone, and the first failure shows its
     * error dialog and stops. Subcategory, city, nation and postcode are not checked, so they may
     * be null in the data passed on. Example: name "Bar", address picked, no category gives the
     * insert_category error.
     */
    public void controlNext() {
        String name = edt_name.getText().toString();
        String address = this.placeAddress;

        boolean empty_name = Strings.isEmptyOrWhitespace(name);
        // An address counts only when the place name is non-blank and coordinates exist.
        boolean empty_address = (Strings.isEmptyOrWhitespace(address) || lastLatLng == null);

        if (empty_name) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_company_name));
            return;
        }

        // When the address is missing, the final else reports it with the insert_city message.
        if(!empty_address) {
            if (sel_cat == null) {
                C_F.showAlertDialogForError(this, getString(R.string.insert_category));
                return;
            }

            String phone = edt_phone.getText().toString();
            if(!Strings.isEmptyOrWhitespace(phone)) {
                Register_data_company data = new Register_data_company(name, address, city, nation, cap, phone, sel_cat, sel_subcat, lastLatLng.latitude, lastLatLng.longitude, place_id);

                Intent intent = new Intent(getApplicationContext(), Act_register_company_2.class);
                // The incoming extras are reused, so whatever this screen received also reaches
                // step two, with register_data added or replaced.
                Bundle bundle = getIntent().getExtras();

                if (bundle == null)
                    bundle = new Bundle();

                bundle.putSerializable("register_data", data);
                intent.putExtras(bundle);
                startActivity(intent);

            }else {
                C_F.showAlertDialogForError(this, getString(R.string.insert_phone));

            }


        }
        else
            C_F.showAlertDialogForError(this, getString(R.string.insert_city));
    }

    /**
     * Handles every action registered in onResume. AMErrors returns a dialog when the result code
     * or error describes a failure; otherwise the action decides which fields to fill. Intents
     * without extras get a generic error dialog.
     */
    @Override
    public void onApiResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Dialog dialog = AMErrors.getErrorDialog(this, bundle.getInt("result"), bundle.getString("error"));

            if (dialog == null) {
                String action = intent.getAction();
                if (action.equals("com.soltelio.spiiky.ACTION_GET_CATEGORIES")) {
                    categories = (ArrayList<Category>) intent.getSerializableExtra("categories");
                    pD.dismiss();
                }
                if (action.equals("com.soltelio.spiiky.ACTION_GET_SUBCATEGORIES")) {
                    subcategories = (ArrayList<Category>) intent.getSerializableExtra("subcategories");
                    pD.dismiss();
                }
                if (action.equals("com.soltelio.spiiky.ACTION_GET_CITYNAME_FROM_LOCATION")) {
                    city = intent.getStringExtra("cityname");
                    nation = intent.getStringExtra("nation");
                    cap = intent.getStringExtra("cap");
                    place_id = intent.getStringExtra("place_id");
                    pD.dismiss();

                    // Re-enables the address field and, when its tag holds a String, shows that
                    // text instead of the formatted address set in onActivityResult.
                    txt_address.setEnabled(true);
                    Object tag = txt_address.getTag();
                    if(tag instanceof String) {
                        txt_address.setText((String) tag);
                    }
                }

            } else {
                dialog.show();
                pD.dismiss();
            }
        } else {
            AMErrors.getGenericErrorDialog(this).show();
            pD.dismiss();
        }
    }
}
