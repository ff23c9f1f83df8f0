/*
 * Shows one tab of the company's own offers, active when type is 0 and ended otherwise, loading
 * them a page at a time. askForOffers starts Task_getManagementOffers with the current skip and
 * take. The answer comes back as a broadcast to onApiResult, through the receiver that is
 * registered from onResume to onPause. A first load or a pull-to-refresh replaces offers and
 * rebuilds the adapter in updateUI, while a page asked for by the scroll listener is appended.
 * offers, skip, loadingMore and noMoreLoading are the state these paths share.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_management_offers_adapter;
import com.soltelio.spiiky.Data_Company.ManagementOfferList;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management_Offers.Task_getManagementOffers;

import java.util.ArrayList;

public class Frag_management_created_list extends Fragment implements AMActivityUtils.ApiResultListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receiver made anew in every onResume and released in onPause, so it is registered only
     * between those two calls.
     */
    private BroadcastReceiver bRec;
    private int type; // 0 -> active, 1 -> ended
    private RecyclerView rView;
    private SwipeRefreshLayout srl;
    /**
     * Stays null until the first result arrives, which is what makes onResume ask for the first
     * page; a result without the offers extra can also set it back to null.
     */
    private ArrayList<ManagementOfferList> offers;
    private LinearLayoutManager layoutManager;
    private TextView txt_no_elements;
    private RelativeLayout pBar_loadingMore;
    private SpiikyRotateLoading loader;
    // Pagination variables
    private boolean loadingMore = false;
    /**
     * Set once a page comes back null, empty or shorter than take; only onRefresh clears it.
     */
    private boolean noMoreLoading = false;
    /**
     * Offset of the next page: the number of offers received since the last refresh.
     */
    private int skip = 0;
    private int take = 10;

    // Empty constructor
    public Frag_management_created_list() {
    }

    // Method to start the fragment
    public static Frag_management_created_list newInstance(int type) {
        Frag_management_created_list fragment = new Frag_management_created_list();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_management_created_list, container, false);
        rView = v.findViewById(R.id.recycler_view);
        srl = v.findViewById(R.id.swipe_refresh_layout);
        loader = v.findViewById(R.id.loader);
        pBar_loadingMore = v.findViewById(R.id.pBar_loadingMore);
        txt_no_elements = v.findViewById(R.id.txt_no_elements);

        // Setup the layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);
        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                boolean isLast = false;
                // With no list yet the count is 0, so the threshold is -2 and any position passes;
                // the skip check below still blocks paging.
                int c_r = offers != null ? offers.size() : 0;
                // Near the end means within the last two rows: with 10 offers, last visible
                // position 8 or 9 counts.
                if (lastVisiblePosition >= c_r - 2) {
                    isLast = true;
                }
                // A next page is asked for only after a first page has come in and the last page
                // was full: skip 10 with take 10 gives 10 % 10 == 0 and asks, while skip 17 stops.
                if (!noMoreLoading && isLast && !loadingMore && skip != 0 && (skip % take) == 0) {
                    // Raised before the request so the many scroll events that follow don't start
                    // the same page again.
                    loadingMore = true;
                    C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                    askForOffers();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        srl.setOnRefreshListener(this);
        srl.setColorSchemeResources(R.color.colorPrimary);
        // Track the view of the list
        if (type == 0) {
            C_F_Tracking.logViewItemList(getActivity(), "profilo_offerte_create_attive");
            C_F_Tracking.logView(getActivity(), "gestionale_offerte_attive");
        } else {
            C_F_Tracking.logViewItemList(getActivity(), "profilo_offerte_create_terminate");
            C_F_Tracking.logView(getActivity(), "gestionale_offerte_terminate");
        }
        return v;
    }

    @Override
    public void onResume() {
        // Must match the action that onApiResult checks.
        String[] actions = {"com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFERS"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        // Only the first resume fetches; a list already held is kept when coming back from a
        // pause.
        if (offers == null) {
            askForOffers();
            loader.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Starting again from offset 0 with loadingMore false routes the answer to the replace
        // branch of onApiResult.
        skip = 0;
        noMoreLoading = false;
        loadingMore = false;
        askForOffers();
    }

    public void askForOffers() {
        if (type == 0) { // active
            // The boolean asks for active offers; results carry it back as onlyActive.
            new Task_getManagementOffers(getActivity(), true, skip, take).execute();
        } else {
            new Task_getManagementOffers(getActivity(), false, skip, take).execute();
        }
    }

    public void updateUI() {
        if (offers != null) {
            if (offers.isEmpty()) {
                txt_no_elements.setVisibility(View.VISIBLE);
            } else {
                txt_no_elements.setVisibility(View.GONE);
            }
            Item_management_offers_adapter adapter = new Item_management_offers_adapter(getActivity(), offers);
            rView.setAdapter(adapter);
        } else {
            txt_no_elements.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiResult(Intent result) {
        Bundle extra = result.getExtras();
        if (extra != null) {
            Dialog d = AMErrors.getErrorDialog(getActivity(), extra.getInt("result"), extra.getString("error"));
            if (d == null) {
                if (result.getAction().equals("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFERS")) { // Check the get list
                    // Both tabs listen for the same action, so a result is used only when its
                    // onlyActive flag, true if absent, matches this tab's type.
                    if (result.getBooleanExtra("onlyActive", true) == (type == 0)) {
                        if (loadingMore) {
                            ArrayList<ManagementOfferList> c_o = (ArrayList<ManagementOfferList>) result.getSerializableExtra("offers");
                            if (c_o == null) {
                                noMoreLoading = true;
                            } else {
                                // A short page is the last: 7 results with take 10 leave 7 % 10 =
                                // 7, so paging stops.
                                if (c_o.size() % take != 0) {
                                    noMoreLoading = true;
                                }
                                // An empty page gives 0 % 10 == 0 and would pass the check above,
                                // so it is tested on its own.
                                if (c_o.size() == 0) {
                                    noMoreLoading = true;
                                }
                                loadingMore = false;
                                // Appends to the list stored by the full load, then notifies the
                                // adapter that updateUI set.
                                offers.addAll(c_o);
                                skip += c_o.size();
                                rView.getAdapter().notifyDataSetChanged();
                                C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                            }
                        } else { // Simple refresh or first time
                            if (offers == null) {
                                offers = new ArrayList<>();
                            }
                            offers = (ArrayList<ManagementOfferList>) result.getSerializableExtra("offers");
                            if (offers != null) {
                                // In the usual flow skip is 0 here, after onRefresh or on the
                                // first load, so it becomes the size of this page.
                                skip += offers.size();
                            }
                            updateUI();
                        }
                        // Reached for a page or a full load alike, so both the pull spinner and
                        // the first-load loader stop.
                        srl.setRefreshing(false);
                        loader.stop();
                    }
                }
            } else {
                // On any API error the spinners stop and the in-flight page flag is cleared, so
                // scrolling can ask for the next page again.
                d.show();
                // Both tabs hear every error: only this tab's own page is cleared.
                if (result.getBooleanExtra("onlyActive", true) == (type == 0)) {
                    loadingMore = false;
                    C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                }
                srl.setRefreshing(false);
                loader.stop();
            }
        } else {
            // A result with no extras at all gets the generic error dialog.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            srl.setRefreshing(false);
            loader.stop();
        }
    }
}
