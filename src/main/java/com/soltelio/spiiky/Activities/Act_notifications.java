/*
 * Lists notifications in pages: loadPage starts Task_getNotifications for PAGE items after the id
 * of the last one held, and a scroll listener calls it when the last item comes into view while
 * scrolling down. Results for both the page request and the coupon request arrive through one
 * receiver set up in onResume and are told apart by action in onApiResult. The loading and ended
 * flags keep at most one page request running and stop requests once a short page or an error
 * shows there is no more.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_notifications_adapter;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data_Atomic.Notif;
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_CouponOffer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Notifs.Task_getNotifications;

import java.util.ArrayList;

/**
 * The user's notifications, newest first, loaded a page at a time (the next page starts after the id
 * of the last one shown). Tapping one is handled by the adapter, which opens the part of the app it
 * points to through C_F_Notifications; a coupon notification is fetched here and shown as a dialog.
 */
public class Act_notifications extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    /**
     * A page shorter than this marks the end of the list.
     */
    private static final int PAGE = 30;

    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    /**
     * Passed to the adapter; onApiResult dismisses it when a coupon result or an unreadable result
     * arrives.
     */
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    /**
     * The one list shared with the adapter; pages are appended to it in place so the adapter sees
     * them.
     */
    private final ArrayList<Notif> notifs = new ArrayList<>();
    private Item_notifications_adapter adapter;
    /**
     * loading blocks a second request while one runs; ended stops all further requests.
     */
    private boolean loading = false, ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);
        txt_no_elements.setText(R.string.no_notifications);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.notifications);

        pD = new MaterialProgressDialog(this);

        final LinearLayoutManager llm = new LinearLayoutManager(this);
        rView.setLayoutManager(llm);
        adapter = new Item_notifications_adapter(this, notifs, pD);
        rView.setAdapter(adapter);
        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls that reach the last item ask for more; loadPage itself
                // skips the call while loading or ended.
                if (dy > 0 && llm.findLastVisibleItemPosition() >= notifs.size() - 1) {
                    loadPage();
                }
            }
        });
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_NOTIFICATIONS",
                "com.soltelio.spiiky.ACTION_GET_COUPON_FROM_NOTIF"
        });
        // The first page is requested only when nothing is held, so coming back to the screen does
        // not reload from the start.
        if (notifs.isEmpty()) loadPage();
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        // Clearing loading lets the next resume or scroll request a page again, since a result
        // arriving while paused does not reach this screen.
        loading = false;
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

    private void loadPage() {
        if (loading || ended) return;
        loading = true;
        // null asks for the first page; e.g. with 30 held, the id of the item at index 29 is sent.
        String last_id = notifs.isEmpty() ? null : notifs.get(notifs.size() - 1).getId();
        new Task_getNotifications(getApplicationContext(), PAGE, last_id).execute();
        loader.start();
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle result = intent.getExtras();
        // Without extras the result cannot be matched to a request, so every waiting state is
        // reset and a generic error shown.
        if (result == null) {
            loading = false;
            loader.stop();
            pD.dismiss();
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        String action = intent.getAction();

        if ("com.soltelio.spiiky.ACTION_GET_NOTIFICATIONS".equals(action)) {
            loading = false;
            loader.stop();
            if (errorDialog == null) {
                ArrayList<Notif> page = (ArrayList<Notif>) intent.getSerializableExtra("notifs");
                // e.g. a page of 12 with PAGE 30 means nothing more; a missing page also ends
                // paging.
                if (page == null || page.size() < PAGE) ended = true;
                if (page != null) {
                    notifs.addAll(page);
                    adapter.notifyDataSetChanged();
                }
                txt_no_elements.setVisibility(notifs.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // An error stops paging, so further scrolling does not repeat the failing request.
                ended = true;
                errorDialog.show();
            }
        }

        if ("com.soltelio.spiiky.ACTION_GET_COUPON_FROM_NOTIF".equals(action)) {
            pD.dismiss();
            if (errorDialog == null) {
                Offer offer = (Offer) intent.getSerializableExtra("offer");
                Coupon coupon = (Coupon) intent.getSerializableExtra("coupon");
                // The dialog needs both the offer and the coupon; if either is missing nothing is
                // shown.
                if (offer != null && coupon != null) {
                    new DialogFrag_CouponOffer().initialize(offer, coupon, false, getLayoutInflater())
                            .show(getSupportFragmentManager(), null);
                }
            } else {
                errorDialog.show();
            }
        }
    }
}
