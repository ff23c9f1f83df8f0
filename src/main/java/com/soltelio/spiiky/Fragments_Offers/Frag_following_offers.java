/*
 * Shows the user's followed offers as a paged list in a RecyclerView, requesting pages through
 * Task_getFollowingOffers and receiving the results as broadcasts handled in onApiResult. onResume
 * registers the receiver and starts the first request, and onPause unregisters it, so results are
 * handled here only while the fragment is resumed. The skip and take counters and the loadingMore
 * and noMoreLoading flags are shared by the scroll listener and onApiResult, and together they
 * decide when another page is requested and when paging stops. onActivityResult drops an offer
 * whose like state was changed in the screen opened for it.
 */
package com.soltelio.spiiky.Fragments_Offers;

import android.app.Activity;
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

import com.facebook.FacebookSdk;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_following_offers_adapter;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_getFollowingOffers;

import java.util.ArrayList;

public class Frag_following_offers extends Fragment implements AMActivityUtils.ApiResultListener {

    private RecyclerView rView;
    private LinearLayoutManager layoutManager;
    private ViewGroup empty_favorites;

    private Item_following_offers_adapter adapter;

    private ArrayList<List_Offer> offers;
    private BroadcastReceiver bRec;

    private SpiikyRotateLoading loader;

    /**
     * Request code that onActivityResult matches to recognise a returning offer screen.
     */
    public static int REQ_OFFER = 90;

    private TextView txt_no_elements;
    private RelativeLayout pBar_loadingMore;

    /**
     * Offset of the next page: the number of offers received so far, raised by each page's actual
     * size.
     */
    private int skip = 0;
    private int take = 10;

    /**
     * loadingMore is true while a next-page request is in flight. noMoreLoading is set once a
     * short, empty or null page arrives and is never cleared in this code.
     */
    private boolean loadingMore = false;
    private boolean noMoreLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_offer_list, container, false);


        rView = v.findViewById(R.id.rview);
        loader = v.findViewById(R.id.loading_view);
        pBar_loadingMore = v.findViewById(R.id.progress_more);
        txt_no_elements = v.findViewById(R.id.txt_no_elements);

        empty_favorites = v.findViewById(R.id.n_results);

        v.findViewById(R.id.btn_filter).setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);

        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // True when the last visible position is one of the final two items, e.g. position
                // 8 or 9 with 10 offers loaded.
                boolean nearEnd = layoutManager.findLastVisibleItemPosition() >= offers.size() - 2;

                // fetch the next page only when near the end and the last page came back full
                if(!noMoreLoading && nearEnd && !loadingMore && skip != 0 && skip%take == 0) {
                    // The flag is set before the task starts so that later onScrolled calls cannot
                    // send a second request for the same offset.
                    loadingMore = true;
                    C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                    new Task_getFollowingOffers(getActivity(), skip, take).execute();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // The action registered here must match the one onApiResult compares against.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, new String[]{"com.soltelio.spiiky.ACTION_GET_FOLLOWING_OFFERS"});

        // offers stays null until a result with a list arrives, so each resume until then sends
        // the request again from the current skip.
        if(offers == null) {
            new Task_getFollowingOffers(FacebookSdk.getApplicationContext(), skip, take).execute();
            loader.start();
        }
        else if(rView.getAdapter() == null)
            updateUI();
        else
            rView.getAdapter().notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQ_OFFER && resultCode == Activity.RESULT_OK) {
            // The -1 and true defaults apply when the extras are absent. Only the first offer
            // whose id matches and whose like flag differs from the returned one is removed.
            long offer_id = data.getLongExtra("offer_id", -1);
            boolean likes = data.getBooleanExtra("likes", true);

            for(int i=0; i<offers.size(); i++) {
                if(offers.get(i).getId() == offer_id && offers.get(i).isLikes() != likes) {
                    offers.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showEmpty() {
        empty_favorites.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        empty_favorites.setVisibility(View.GONE);
    }

    /**
     * Creates a new adapter over the same offers list. Pages appended later with addAll are
     * therefore shown through notifyDataSetChanged without a new adapter.
     */
    public void updateUI() {
        if(offers == null) {
            showEmpty();
            loader.stop();
        }
        else {
            if(offers.isEmpty())
                showEmpty();
            else
                hideEmpty();

            adapter = new Item_following_offers_adapter(getActivity(), this, offers);
            rView.setAdapter(adapter);
            loader.stop();
        }
    }

    /**
     * Toggles the empty view with the same rules as updateUI, but leaves the adapter and the
     * loader untouched.
     */
    public void controlForEmptyness() {
        if(offers != null) {
            if(offers.isEmpty()) {
                showEmpty();
            }
            else
                hideEmpty();
        }
        else
            showEmpty();
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle extras = intent.getExtras();

        if(extras != null) {
            // A null dialog means the result code is not an error. Otherwise the dialog is shown
            // in the else branch below.
            Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), extras.getInt("result"), extras.getString("error"));

            if(errorDialog == null) {
                if(intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_FOLLOWING_OFFERS")) {
                    if (loadingMore) {
                        ArrayList<List_Offer> newOffers = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");

                        if (newOffers == null) {
                            noMoreLoading = true;
                            loadingMore = false;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                        else {
                            // A page shorter than take is the last one, e.g. 7 of 10. A page of 0
                            // needs its own check because 0 % 10 is 0.
                            if (newOffers.size() % take != 0)
                                noMoreLoading = true;

                            if (newOffers.size() == 0)
                                noMoreLoading = true;

                            loadingMore = false;

                            offers.addAll(newOffers);
                            // Adding the real count means a short page leaves skip off a multiple
                            // of take, e.g. 17, which also fails the skip % take test in the
                            // scroll listener.
                            skip += newOffers.size();
                            rView.getAdapter().notifyDataSetChanged();
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                    } else {
                        // The first response replaces the list. If it is null or empty, skip stays
                        // 0, and that alone also keeps the scroll listener from paging.
                        offers = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");
                        if (offers != null) {
                            if (!offers.isEmpty())
                                skip += offers.size();
                            else
                                noMoreLoading = true;
                        }
                        else
                            noMoreLoading = true;
                        updateUI();
                    }
                }
            }
            else {
                errorDialog.show();
                loader.stop();
                // Clearing loadingMore lets a later scroll near the end retry the same offset,
                // because noMoreLoading is left unchanged.
                loadingMore = false;
                C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
            }
        }
        else {
            // An intent with no extras gets a generic error dialog, and only the full-screen
            // loader is stopped.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }
}
