/*
 * Shows a company's reviews, loaded a page at a time with Task_getCompanyReviews for the id that
 * C_F.getUserId returns. onResume registers for review results and asks for the first page only
 * while review is null. onApiResult stores that first answer as a ManagementOfferReview and shows
 * it, and pages asked for by the scroll listener are appended to its review list. skip, take,
 * loadingMore and noMoreLoading are shared between the listener and onApiResult.
 */
package com.soltelio.spiiky.Fragments_Management;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_management_reviews_adapter;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Offers.Task_getCompanyReviews;

import java.util.ArrayList;

public class Frag_management_reviews extends Fragment implements AMActivityUtils.ApiResultListener {

    private BroadcastReceiver bRec;
    /**
     * Holds the first answer; later pages are appended to its getReviews() list.
     */
    private ManagementOfferReview review;
    private RecyclerView rview;
    private SpiikyRotateLoading loader;
    private Item_management_reviews_adapter adapter;
    private LinearLayoutManager manager;
    private boolean fromUser = true;
    private RelativeLayout pBar_loadingMore;
    // Pagination variables
    private boolean loadingMore = false;
    /**
     * Set by a null, empty or short page and never cleared in this class.
     */
    private boolean noMoreLoading = false;
    /**
     * Offset of the next page: the count of reviews received so far.
     */
    private int skip = 0;
    private int take = 10;
    private boolean visible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_company_reviews, container, false);
        rview = v.findViewById(R.id.recycler_view_reviews);
        loader = v.findViewById(R.id.loader_reviews);
        pBar_loadingMore = v.findViewById(R.id.pBar_loadingMore);

        // Setup the layout manager
        manager = new LinearLayoutManager(getActivity());
        rview.setLayoutManager(manager);
        rview.setHasFixedSize(true);
        rview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging is blocked until review is loaded and while either fromUser or visible is
                // false. visible starts out true.
                if (review != null && fromUser && visible) {
                    boolean isLast = false;
                    // Within the last two rows counts as near the end: with 10 reviews, last
                    // visible position 8 or 9.
                    if (manager.findLastVisibleItemPosition() >= (review.getReviews().size() - 2)) {
                        isLast = true;
                    }
                    // Unlike the offer list, there is no check that the last page was full;
                    // noMoreLoading alone stops paging after a short page.
                    if (!noMoreLoading && isLast && !loadingMore) {
                        loadingMore = true;
                        C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                        // Same request as the first load, with skip now past the reviews already
                        // held.
                        new Task_getCompanyReviews(getActivity(), C_F.getUserId(getActivity()), skip, take).execute();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        String[] actions = {"com.soltelio.spiiky.ACTION_GET_COMPANY_REVIEWS"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        // Only the first resume fetches; reviews already held are kept after a pause.
        if (review == null) {
            new Task_getCompanyReviews(getActivity(), C_F.getUserId(getActivity()), skip, take).execute();
            loader.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    public void updateUI() {
        if (review != null) {
            // A new adapter wraps the whole review object on each full load.
            adapter = new Item_management_reviews_adapter(getActivity(), review, false);
            rview.setAdapter(adapter);
            loader.stop();
        }
    }

    @Override
    public void onApiResult(Intent result) {
        Bundle extra = result.getExtras();
        if (extra != null) {
            Dialog d = AMErrors.getErrorDialog(getActivity(), extra.getInt("result"), extra.getString("error"));
            if (d == null) {
                if (result.getAction().equals("com.soltelio.spiiky.ACTION_GET_COMPANY_REVIEWS")) {
                    // loadingMore tells a page apart from the first answer.
                    if (loadingMore) {
                        ArrayList reviews = (ArrayList) result.getSerializableExtra("reviews");
                        // A null page ends paging and returns early.
                        if (reviews == null) {
                            noMoreLoading = true;
                            loadingMore = false;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                            return;
                        }
                        // A short page is the last: 4 reviews with take 10 stop paging. An empty
                        // page passes this check as 0 % 10 == 0, hence the next test.
                        if (reviews.size() % take != 0) {
                            noMoreLoading = true;
                        }
                        if (reviews.size() == 0) {
                            noMoreLoading = true;
                        }
                        loadingMore = false;
                        // When there is no list to append to, the page is dropped, though skip
                        // still moves on below.
                        if (review != null && review.getReviews() != null) {
                            review.getReviews().addAll(reviews);
                        }
                        skip += reviews.size();
                        // Notifies the adapter set in updateUI.
                        rview.getAdapter().notifyDataSetChanged();
                        C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                    } else {
                        review = (ManagementOfferReview) result.getSerializableExtra("review");
                        if (review != null && review.getReviews() != null) {
                            // Starts skip at the size of the first page.
                            skip += review.getReviews().size();
                        }
                        updateUI();
                    }
                }
            } else {
                d.show();
                loader.stop();
                // Only a page in flight needs its flag and bottom spinner reset, so scrolling can
                // ask for it again.
                if (loadingMore) {
                    loadingMore = false;
                    C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                }
            }
        } else {
            // A result with no extras gets the generic error dialog.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }

}
