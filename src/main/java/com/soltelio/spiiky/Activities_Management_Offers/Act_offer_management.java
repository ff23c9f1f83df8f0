/*
 * Loads one managed offer with Task_getManagementOffer and shows it in the tab chosen by curFrag.
 * onApiResult stores the offer, sets the title and builds the fragment for that tab. Tabs are
 * added unselected so nothing is drawn before the offer arrives, and setFragment ignores calls
 * while offer is null. curFrag is shared by the tab listener, setFragment and onApiResult, and a
 * reload through getOffer rebuilds the open tab with the new data.
 */
package com.soltelio.spiiky.Activities_Management_Offers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Data_Company.ManagementOffer;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_coupon;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_details;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_reviews;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_stats;
import com.soltelio.spiiky.Fragments_Management_Offers.Frag_management_offer_visuals;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management_Offers.Task_getManagementOffer;

/**
 * Management of one of the shop's offers ("offer_id"), in tabs: 0 details, 1 coupons, 2 stats,
 * 3 reviews, 4 views; "curFrag" is the tab to open. The offer is loaded first and again whenever
 * getOffer() is called (for example after a coupon has been scanned).
 */
public class Act_offer_management extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private long offer_id;
    private int curFrag;
    private ManagementOffer offer;

    private TabLayout tabs;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offer_management);

        // Is -1 when the extra is missing; the value is sent to the task as it stands.
        offer_id = getIntent().getLongExtra("offer_id", -1);
        // Out-of-range values are clamped when the first load selects a tab.
        curFrag = getIntent().getIntExtra("curFrag", 0);

        loader = findViewById(R.id.loader);
        tabs = findViewById(R.id.tabs);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        int[] titles = {R.string.details, R.string.coupons, R.string.stats, R.string.reviews, R.string.views};
        // Passing false keeps each tab unselected, so the listener does not fire during setup and
        // no fragment is built before the offer is known.
        for (int title : titles) tabs.addTab(tabs.newTab().setText(title), false);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab both records its index and swaps the fragment; while the offer
                // is not yet loaded, setFragment returns without doing anything.
                curFrag = tab.getPosition();
                setFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER"
        });
        // Loads only the first time; later resumes keep the loaded offer, and a refresh goes
        // through getOffer().
        if (offer == null) getOffer();
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public so that the offer can be reloaded from outside this class; the loader spins until the
     * answer arrives.
     */
    public void getOffer() {
        new Task_getManagementOffer(getApplicationContext(), offer_id).execute();
        loader.start();
    }

    private void setFragment() {
        if (offer == null) return;
        Fragment fragment;
        switch (curFrag) {
            case 1:
                fragment = Frag_management_offer_coupon.newInstance(offer);
                break;
            case 2:
                fragment = Frag_management_offer_stats.newInstance(offer);
                break;
            case 3:
                // The reviews and views fragments get only the id, not the loaded offer.
                fragment = Frag_management_offer_reviews.newInstance(offer_id);
                break;
            case 4:
                fragment = Frag_management_offer_visuals.newInstance(offer_id);
                break;
            default:
                fragment = Frag_management_offer_details.newInstance(offer);
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onApiResult(Intent intent) {
        loader.stop();
        Bundle result = intent.getExtras();
        if (result == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        if (errorDialog != null) {
            errorDialog.show();
            return;
        }
        // An answer with no error but no "offer" extra is ignored, so the previous offer and
        // fragment stay in place.
        ManagementOffer loaded = (ManagementOffer) intent.getSerializableExtra("offer");
        if (loaded == null) return;
        // first tells the initial load from a reload, because offer is replaced on the next line.
        boolean first = offer == null;
        offer = loaded;
        getSupportActionBar().setTitle(C_F.fromHtml(offer.getName()));
        if (first) {
            // Example: curFrag 7 with five tabs gives min(7, 4) = 4, the views tab, and curFrag -2
            // gives 0. Selecting the tab fires onTabSelected, which stores the clamped index in
            // curFrag and builds the fragment. If the tab is already selected no callback comes,
            // so setFragment is called directly.
            TabLayout.Tab tab = tabs.getTabAt(Math.max(0, Math.min(curFrag, tabs.getTabCount() - 1)));
            if (tab != null && !tab.isSelected()) tab.select();
            else setFragment();
        } else if (curFrag != 0) {
            // The details tab shows the dialog of a scanned coupon over itself: it is kept as it is.
            setFragment();
        }
    }
}
