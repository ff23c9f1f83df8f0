/*
 * Loads the user's coupons with Task_getDownloadedExpiringExpiredOffers, filtered by onlyExpiring,
 * and lists them through Item_expiring_expired_offers_adapter, which receives this activity and
 * the progress dialog. Deletes and extension requests start through the two public perform
 * methods. Those answers and the other coupon actions the receiver listens for all arrive at
 * onApiResult, which removes rows, reloads or opens a coupon dialog depending on the action. The
 * reload flag decides in onResume whether the list is fetched again, and updateEmpty sets
 * RESULT_OK once nothing is left.
 */
package com.soltelio.spiiky.Activities_Offers;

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
import com.soltelio.spiiky.Controllers.Item_expiring_expired_offers_adapter;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Fragments_Offers.DialogFrag_CouponOffer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_deleteCoupon;
import com.soltelio.spiiky.Tasks_Coupon.Task_requestExtension;
import com.soltelio.spiiky.Tasks_Search.Task_getDownloadedExpiringExpiredOffers;

import java.util.ArrayList;

/**
 * The user's bought coupons that are expiring ("onlyExpiring" true) or already expired. Each can be
 * deleted, used, reported or, when expired, asked for an extension. The screen answers RESULT_OK
 * once no coupon is left to handle, or, for expiring coupons only, whenever it is left.
 */
public class Act_expiring_expired_offers extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private boolean onlyExpiring;
    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    private ArrayList<List_Offer> offers;
    private Item_expiring_expired_offers_adapter adapter;
    /**
     * The coupon whose delete is in progress; its row is looked up with offers.indexOf when the
     * answer arrives, and the field is then cleared.
     */
    private List_Offer pendingDelete;
    /**
     * True at the start so the first resume loads; it is set again only by a RESULT_OK for request
     * 122.
     */
    private boolean reload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        onlyExpiring = getIntent().getBooleanExtra("onlyExpiring", false);

        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);
        txt_no_elements.setText(R.string.no_coupons_to_handle);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(onlyExpiring ? R.string.have_expiring_coupon : R.string.have_expired_coupon);

        pD = new MaterialProgressDialog(this);
        rView.setLayoutManager(new LinearLayoutManager(this));

        // For expiring coupons the result is OK from the start, so leaving the screen in any way
        // reports RESULT_OK; for expired coupons only updateEmpty sets it.
        if (onlyExpiring) setResult(RESULT_OK);
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_EXPIRING_EXPIRED",
                "com.soltelio.spiiky.ACTION_DELETE_COUPON",
                "com.soltelio.spiiky.ACTION_REQUEST_COUPON_EXTENSION",
                "com.soltelio.spiiky.ACTION_GET_COUPON",
                "com.soltelio.spiiky.ACTION_NOT_USED_COUPON",
                "com.soltelio.spiiky.ACTION_NO_CODE_COUPON"
        });
        // Cleared before loading so that later resumes, such as returning from another screen, do
        // not fetch again unless onActivityResult has asked for it.
        if (reload) {
            reload = false;
            new Task_getDownloadedExpiringExpiredOffers(getApplicationContext(), onlyExpiring).execute();
            loader.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A coupon unlocked or given a code (122) leaves the list: it is loaded again.
        if (requestCode == 122 && resultCode == RESULT_OK) reload = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void performCouponDelete(List_Offer offer, String reason) {
        pendingDelete = offer;
        // The row is matched later through this object, since the delete answer is not read for a
        // position.
        new Task_deleteCoupon(getApplicationContext(), offer.getCoupon().getId(), reason).execute();
        pD.show();
    }

    public void performCouponExtendRequest(List_Offer offer, String reason) {
        new Task_requestExtension(getApplicationContext(), offer.getCoupon().getId(), reason).execute();
        pD.show();
    }

    /**
     * A negative position, from indexOf on a missing offer or a missing "position" extra, removes
     * nothing, but the empty state is still refreshed.
     */
    private void removeAt(int pos) {
        if (adapter != null && pos >= 0) adapter.remove(pos);
        updateEmpty();
    }

    private void updateEmpty() {
        // Checks offers, the same list object handed to the adapter; with no coupon left it also
        // sets RESULT_OK, which nothing here resets if a later load brings coupons back.
        boolean empty = offers == null || offers.isEmpty();
        txt_no_elements.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) setResult(RESULT_OK);
    }

    @Override
    public void onApiResult(Intent intent) {
        // pD is dismissed on every answer, while the loader is stopped only for errors and list
        // loads, since only loads start it.
        pD.dismiss();
        Bundle result = intent.getExtras();
        if (result == null) {
            loader.stop();
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        String action = intent.getAction();
        if (errorDialog != null) {
            loader.stop();
            errorDialog.show();
            return;
        }

        if ("com.soltelio.spiiky.ACTION_GET_EXPIRING_EXPIRED".equals(action)) {
            loader.stop();
            // A missing extra counts as an empty list; the adapter is rebuilt so that the rows
            // match the new list.
            offers = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");
            if (offers == null) offers = new ArrayList<>();
            adapter = new Item_expiring_expired_offers_adapter(this, offers, pD);
            rView.setAdapter(adapter);
            updateEmpty();
        }
        if ("com.soltelio.spiiky.ACTION_DELETE_COUPON".equals(action)) {
            if (offers != null && pendingDelete != null) removeAt(offers.indexOf(pendingDelete));
            pendingDelete = null;
        }
        if ("com.soltelio.spiiky.ACTION_REQUEST_COUPON_EXTENSION".equals(action)) {
            // The row shows the pending extension once loaded again.
            new Task_getDownloadedExpiringExpiredOffers(getApplicationContext(), onlyExpiring).execute();
            loader.start();
        }
        if ("com.soltelio.spiiky.ACTION_NOT_USED_COUPON".equals(action)
                || "com.soltelio.spiiky.ACTION_NO_CODE_COUPON".equals(action)) {
            // These answers carry the row index as "position"; it is -1 when absent, which removes
            // nothing.
            removeAt(intent.getIntExtra("position", -1));
        }
        if ("com.soltelio.spiiky.ACTION_GET_COUPON".equals(action)) {
            // The dialog opens only when the answer has both a coupon and an offer; otherwise
            // nothing is shown.
            Coupon coupon = (Coupon) intent.getSerializableExtra("coupon");
            List_Offer offer = (List_Offer) intent.getSerializableExtra("offer");
            if (coupon != null && offer != null) {
                new DialogFrag_CouponOffer().initialize(offer, coupon, getLayoutInflater())
                        .show(getSupportFragmentManager(), null);
            }
        }
    }
}
