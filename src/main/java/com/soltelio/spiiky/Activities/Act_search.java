/*
 * Shows one search tab at a time in R.id.container. Each tab's fragment is built around curLatLng,
 * which comes from the last searched place, the device place, a city name resolved by the
 * geocoder, or a city picked in the dialog. Every change of tab or place goes through setUI, which
 * replaces the container's fragment with a new one, so any typed text must be sent again through
 * doSearch. doSearch does nothing until that fragment has a view. A search requested at start is
 * therefore parked in pendingSearch and run from onPostResume. cur_frag, curLatLng, curCity and
 * filters are the state these steps share.
 */
package com.soltelio.spiiky.Activities;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.DialogInsertCity;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Fragments_Search.Frag_search_offers;
import com.soltelio.spiiky.Fragments_Search.Frag_search_shops;
import com.soltelio.spiiky.Fragments_Search.Frag_search_users;
import com.soltelio.spiiky.R;

import java.util.List;

/**
 * Search of offers (tab 0), shops (tab 1) and users (tab 2) around a city. Extras: "cur_frag" the tab
 * to open, "location" a city name to search in, "keywords" the text to search, "forceSearch" to run
 * that search at once. The city is changed through DialogInsertCity.
 */
public class Act_search extends AppCompatActivity implements View.OnClickListener {

    private EditText edt;
    private TextView txt_city, txt_tab_offers, txt_tab_shops, txt_tab_users;

    /**
     * Tab shown: 0 offers, 1 shops, 2 users; setUI turns any other value into 0.
     */
    private int cur_frag = 0;
    /**
     * Centre given to every new tab fragment; replaced by setCurLatLng when a place is picked or
     * resolved.
     */
    private LatLng curLatLng;
    /**
     * Label of the city button; when null, setUI shows the set_city text instead.
     */
    private String curCity;
    private SearchV2Filters filters;
    /**
     * Set when a search must run once the container's fragment has a view, because doSearch would
     * do nothing earlier.
     */
    private boolean pendingSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);

        edt = findViewById(R.id.edt);
        txt_city = findViewById(R.id.txt_city);
        txt_tab_offers = findViewById(R.id.txt_tab_offers);
        txt_tab_shops = findViewById(R.id.txt_tab_shops);
        txt_tab_users = findViewById(R.id.txt_tab_users);

        findViewById(R.id.img_back).setOnClickListener(this);
        txt_city.setOnClickListener(this);
        txt_tab_offers.setOnClickListener(this);
        txt_tab_shops.setOnClickListener(this);
        txt_tab_users.setOnClickListener(this);

        cur_frag = getIntent().getIntExtra("cur_frag", 0);
        String location = getIntent().getStringExtra("location");
        String keywords = getIntent().getStringExtra("keywords");
        // A forced search needs keywords. For example, forceSearch true with no keywords extra
        // leaves pendingSearch false.
        pendingSearch = getIntent().getBooleanExtra("forceSearch", false) && keywords != null;
        // Filled before the watcher below is added, so this text does not fire a search against a
        // container that is still empty.
        if (keywords != null) edt.setText(keywords);

        // The last searched place, or the current one when nothing was searched yet.
        App app = C_F_Spiiky.getApp(this);
        if (C_F_Spiiky.hasSearchPlace(this)) {
            curLatLng = new LatLng(app.getSearchLat(), app.getSearchLng());
            curCity = app.getSearchCity();
        } else {
            curLatLng = new LatLng(app.getCurLat(), app.getCurLng());
            curCity = app.getCurCity();
        }
        // This one filters object is handed to each offers fragment that setUI builds, and
        // unselectCategory edits it.
        filters = new SearchV2Filters(getApplication(), 1);

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, deletions included. doSearch trims the text, so an entry of
                // only spaces searches with an empty string.
                doSearch();
            }
        });

        if (location != null && !location.isEmpty()) {
            // Called before setUI so the name is shown at once; the coordinates arrive later from
            // the geocoder thread.
            resolveLocation(location);
        }
        setUI();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A forced search runs once, when the first fragment has its views.
        if (pendingSearch) {
            pendingSearch = false;
            doSearch();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.txt_city) {
            DialogInsertCity dialog = new DialogInsertCity();
            // Only latitude and longitude go into the App; the name is kept in curCity for this
            // screen.
            dialog.addListener((latLng, name) -> {
                C_F_Spiiky.getApp(getApplication()).setSearchLat(latLng.latitude);
                C_F_Spiiky.getApp(getApplication()).setSearchLng(latLng.longitude);
                setCurLatLng(latLng.latitude, latLng.longitude, name);
                // Rebuilds the current tab around the new place; unlike resolveLocation, doSearch
                // is not called afterwards.
                setUI();
            });
            dialog.show(getSupportFragmentManager(), null);
        } else if (id == R.id.txt_tab_offers) {
            setTab(0);
        } else if (id == R.id.txt_tab_shops) {
            setTab(1);
        } else if (id == R.id.txt_tab_users) {
            setTab(2);
        }
    }

    private void setTab(int tab) {
        // Choosing the tab already shown keeps its fragment and its results.
        if (tab == cur_frag) return;
        cur_frag = tab;
        setUI();
        // pendingSearch serves here as a flag for this call only, and it is always false again
        // when setTab returns.
        pendingSearch = edt.getText().length() > 0;
        // Runs the replace committed by setUI now, so doSearch finds the new fragment rather than
        // the old one.
        getSupportFragmentManager().executePendingTransactions();
        if (pendingSearch) {
            pendingSearch = false;
            doSearch();
        }
    }

    /**
     * A city name passed by a notification is turned into coordinates off the UI thread; when found
     * the fragments are rebuilt around it.
     */
    private void resolveLocation(final String location) {
        // setUI in onCreate shows this name right away, even if the lookup fails and the stored
        // coordinates stay in use.
        curCity = location;
        new Thread(() -> {
            try {
                // A blocking call, so it runs on this thread; it asks for a single match.
                List<Address> found = new Geocoder(getApplicationContext()).getFromLocationName(location, 1);
                if (found != null && !found.isEmpty()) {
                    final Address a = found.get(0);
                    runOnUiThread(() -> {
                        // The screen may have closed while the geocoder was working.
                        if (isFinishing()) return;
                        setCurLatLng(a.getLatitude(), a.getLongitude(), location);
                        setUI();
                        // The rebuilt fragment is new, so text already typed is sent again.
                        if (edt.getText().length() > 0) doSearch();
                    });
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the coordinates chosen in onCreate remain.
                e.printStackTrace();
            }
        }).start();
    }

    public void setCurLatLng(double lat, double lng, String city) {
        curLatLng = new LatLng(lat, lng);
        curCity = city;
    }

    /**
     * Shows the city and the selected tab, and puts in the container a fragment of that tab built
     * around the current coordinates.
     */
    public void setUI() {
        txt_city.setText(curCity != null ? curCity : getString(R.string.set_city));

        int off = ContextCompat.getColor(this, R.color.dark_grey);
        int on = ContextCompat.getColor(this, R.color.colorPrimary);
        txt_tab_offers.setTextColor(cur_frag == 0 ? on : off);
        txt_tab_shops.setTextColor(cur_frag == 1 ? on : off);
        txt_tab_users.setTextColor(cur_frag == 2 ? on : off);

        Fragment fragment;
        switch (cur_frag) {
            case 1:
                fragment = Frag_search_shops.newInstance(curLatLng.latitude, curLatLng.longitude);
                break;
            case 2:
                fragment = Frag_search_users.newInstance(curLatLng.latitude, curLatLng.longitude);
                break;
            default:
                // Any value other than 1 or 2, such as -1 from an extra, opens offers and is
                // written back as 0.
                cur_frag = 0;
                fragment = Frag_search_offers.newInstance(curLatLng.latitude, curLatLng.longitude, filters, 1);
                break;
        }
        // setUI also runs from the geocoder callback and the city dialog, which can come after the
        // activity's state is saved; a plain commit would throw then.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * The category picked in the offers tab is dropped, so a rebuilt offers tab starts with none.
     */
    public void unselectCategory() {
        filters.sectID = 0;
        filters.sectionName = null;
    }

    private void doSearch() {
        String text = edt.getText().toString().trim();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Without a fragment view the search is dropped, not queued; callers that need it later
        // use pendingSearch.
        if (fragment == null || fragment.getView() == null) return;
        if (fragment instanceof Frag_search_offers) ((Frag_search_offers) fragment).doSearch(text);
        else if (fragment instanceof Frag_search_shops) ((Frag_search_shops) fragment).doSearch(text);
        else if (fragment instanceof Frag_search_users) ((Frag_search_users) fragment).doSearch(text);
    }
}
