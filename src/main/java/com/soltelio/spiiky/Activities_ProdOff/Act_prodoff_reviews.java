/*
 * Pages through the reviews of an offer or product, PAGE at a time. loadPage starts
 * Task_getProdOffReviews with the number already loaded as the offset. ReviewsAdapter calls
 * onAdapterScrolledToEnd when its last row shows, which calls loadPage again. The loading and
 * ended flags keep at most one request in flight and stop paging after a short page or an error.
 * Answers arrive through the "ACTION_GET_PRODOFFER_REVIEWS" broadcast while the activity is
 * resumed.
 */
package com.soltelio.spiiky.Activities_ProdOff;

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
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.ReviewsAdapter;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.Data.Review;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Offers.Task_getProdOffReviews;

import java.util.ArrayList;

/**
 * The reviews of the offer ("offer" true) or product "target_id", a page at a time: the adapter asks
 * for the next page when its last row is shown.
 */
public class Act_prodoff_reviews extends AppCompatActivity implements AMActivityUtils.ApiResultListener, ReviewsAdapter.Listener {

    /**
     * Sent as the page length, also given to the adapter; a page with fewer rows than this ends
     * the list.
     */
    private static final int PAGE = 20;

    private long target_id;
    private boolean offer;
    private RecyclerView rView;
    private TextView txt_no_elements;
    private SpiikyRotateLoading loader;
    private BroadcastReceiver bRec;

    private ReviewsAdapter adapter;
    /**
     * loaded is the offset of the next request: after two full pages it is 40.
     */
    private int loaded = 0;
    private boolean loading = false, ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);

        target_id = getIntent().getLongExtra("target_id", -1);
        offer = getIntent().getBooleanExtra("offer", true);

        rView = findViewById(R.id.rView);
        txt_no_elements = findViewById(R.id.txt_no_elements);
        loader = findViewById(R.id.loader);
        txt_no_elements.setText(R.string.no_reviews);
        rView.setLayoutManager(new LinearLayoutManager(this));

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.reviews);
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_GET_PRODOFFER_REVIEWS"
        });
        // Only a resume with no adapter yet fetches; later resumes keep what is shown. After a
        // failed first page ended is true, so loadPage does nothing.
        if (adapter == null) loadPage();
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        // Clearing the in-flight flag lets loadPage run again after the activity returns, even if
        // the answer to the pending request never reaches onApiResult.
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
        // A second scroll to the end during a request, or any scroll after the last page, sends
        // nothing.
        if (loading || ended) return;
        loading = true;
        new Task_getProdOffReviews(getApplicationContext(), target_id, loaded, PAGE, offer).execute();
        loader.start();
    }

    @Override
    public void onAdapterScrolledToEnd(int itemCount) {
        loadPage();
    }

    @Override
    public void onApiResult(Intent intent) {
        loading = false;
        loader.stop();
        Bundle result = intent.getExtras();
        if (result == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        if (errorDialog != null) {
            // An error ends paging, so further scrolls do not repeat a failing request.
            ended = true;
            errorDialog.show();
            return;
        }
        // the first page (offset 0) comes as the summary with its reviews, later pages as the list
        ManagementOfferReview first = (ManagementOfferReview) intent.getSerializableExtra("review");
        ArrayList<Review> reviews = first != null ? first.getReviews() : (ArrayList<Review>) intent.getSerializableExtra("reviews");
        if (reviews == null) reviews = new ArrayList<>();
        // A full page keeps paging open. With exactly 40 reviews the pages are 20, 20 and then 0,
        // and that empty third page sets ended.
        if (reviews.size() < PAGE) ended = true;
        loaded += reviews.size();
        if (adapter == null) {
            // The first page creates the adapter, with this activity as its listener and PAGE as
            // its page size; later pages are appended to it.
            adapter = new ReviewsAdapter(reviews, false, null, this, PAGE);
            rView.setAdapter(adapter);
        } else {
            adapter.add(reviews);
        }
        // The no_reviews text shows only when nothing at all has loaded; an empty later page
        // leaves it hidden.
        txt_no_elements.setVisibility(loaded == 0 ? View.VISIBLE : View.GONE);
    }
}
