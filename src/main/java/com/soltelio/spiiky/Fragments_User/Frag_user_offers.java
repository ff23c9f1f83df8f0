/*
 * Lists offers for the id passed in the arguments inside the parent fragment Frag_user, loading
 * them from Task_getUserDownloadedOffers in pages of take items at offset skip. The first page is
 * requested in onResume while elems is still null. Later pages are requested by the scroll
 * listener when the list nears its end, and every response arrives as an
 * ACTION_GET_DOWNLOADED_OFFERS broadcast that onApiResult uses to replace or extend elems. The
 * same scroll listener drives the parent's header through hideLayoutBy, showLayoutBy, hideAll and
 * resetAll, but only while setVisible(true) is in effect and the scroll did not come from
 * scrollTo.
 */
package com.soltelio.spiiky.Fragments_User;

import android.app.Activity;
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
import com.soltelio.spiiky.CC.C_F_Updates;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_outer_offers_adapter;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Offers.Task_getUserDownloadedOffers;

import java.util.ArrayList;

public class Frag_user_offers extends Fragment implements AMActivityUtils.ApiResultListener {

    /**
     * Cast from getParentFragment in onCreate, so this fragment must be nested inside a Frag_user
     * or the cast fails.
     */
    private Frag_user fragment;

    /**
     * Null until the first page arrives; onResume uses that null to decide whether to request the
     * first page.
     */
    private ArrayList<List_Offer> elems;
    private SpiikyRotateLoading loader;
    private RecyclerView rview;
    private Item_outer_offers_adapter adapter;
    private LinearLayoutManager manager;
    private RelativeLayout pBar_loadingMore;

    private long id;

    private int mTotalScrolled = 0;
    private boolean fromUser = true;
    /**
     * Read from the "topSpace" argument and added to the toolbar height to form the list's top
     * padding in updateUI.
     */
    private int maxTop;
    /**
     * loadingMore allows at most one next-page request at a time; noMoreLoading stops paging for
     * good once a short, empty or null page arrives.
     */
    private boolean loadingMore = false, noMoreLoading = false;
    /**
     * skip advances by the size of each page received, so every request continues where the last
     * one ended.
     */
    private int skip = 0, take = 10;

    private BroadcastReceiver bRec;
    private boolean visible = false;

    public static Frag_user_offers newInstance(long id, int topSpaceDp) {
        Frag_user_offers frag = new Frag_user_offers();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putInt("topSpace", topSpaceDp);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = (Frag_user) getParentFragment();

        if(getArguments() != null){
            id = getArguments().getLong("id");
            maxTop = getArguments().getInt("topSpace", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_user_offers, container, false);

        rview = v.findViewById(R.id.rview);
        loader = v.findViewById(R.id.loader);
        pBar_loadingMore = v.findViewById(R.id.pBar_loadingMore);

        manager = new LinearLayoutManager(getActivity());
        rview.setLayoutManager(manager);
        rview.setHasFixedSize(true);

        rview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (elems != null && fromUser && visible) {

                    // Holds the last visible position.
                    int lastVisiblePosition = manager.findLastVisibleItemPosition();

                    int firstVisiblePosition = manager.findFirstVisibleItemPosition();

                    // With 10 items, paging starts once position 8 or higher is the last one
                    // visible, that is, when the second-to-last item comes into view.
                    boolean loadMore = lastVisiblePosition >= elems.size() - 2;

                    if (!noMoreLoading && loadMore && !loadingMore) {
                        // The flag is set before the task starts so that further scroll events
                        // cannot start a duplicate request before the response arrives.
                        loadingMore = true;
                        C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                        new Task_getUserDownloadedOffers(getActivity(), id, skip, take).execute();
                    }

                    // While the first item is still on screen, dy is forwarded so that scrolling
                    // down hides the parent's header and scrolling up shows it; once the first
                    // item is past, the header is fully hidden.
                    if (firstVisiblePosition < 1){
                        if (dy > 0){
                            fragment.hideLayoutBy(dy);
                        }
                        else {
                            fragment.showLayoutBy(dy);
                        }
                    }
                    else {
                        fragment.hideAll();
                    }


                    mTotalScrolled += dy;

                    // A scroll offset of zero means the list is back at its top, so the parent
                    // resets its header.
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        fragment.resetAll();
                    }
                }

                /* scrollTo() clears this flag so the scroll it causes is ignored once. */
                fromUser = true;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        return v;
    }

    @Override
    public void onResume(){
        String[] actions = new String[]{
                "com.soltelio.spiiky.ACTION_GET_DOWNLOADED_OFFERS"
        };
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        // Only the first resume requests data; on later resumes the loaded list and skip are kept
        // as they are.
        if (elems == null) {
            new Task_getUserDownloadedOffers(getActivity(), id, skip, take).execute();
            loader.start();
        }

        super.onResume();
    }

    @Override
    public void onPause(){
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles a result from the screen the adapter opens with REQ_OFFER, passing the returned
        // data to C_F_Updates to update the loaded offers and their adapter.
        if (requestCode == Item_outer_offers_adapter.REQ_OFFER){
            if (resultCode == Activity.RESULT_OK){
                C_F_Updates.updateOffers(elems, adapter, data);
            }
        }

    }

    /**
     * Rebuilds the adapter and sets the padding. The top padding is the top space plus the toolbar
     * height, so the first offer starts below the parent's header.
     */
    public void updateUI(){
        if (elems != null){
            int topPadding = maxTop + C_F.getToolbarHeight(getActivity());
            rview.setPadding(0, topPadding, 0, footerPadding());
            adapter = new Item_outer_offers_adapter(getActivity(), fragment, elems, false);
            rview.setAdapter(adapter);
            loader.stop();
        }
    }

    public void scrollTo(int y){
        if (elems != null){
            updateUI();
            // Cleared before the programmatic scroll, so the onScrolled call it causes skips the
            // header updates; the listener sets it back to true.
            fromUser = false;
            if (manager != null){
                // A negative offset places position 0 y pixels above the top padding edge, which
                // reproduces a scroll of y pixels.
                manager.scrollToPositionWithOffset(0, -y);
                mTotalScrolled = y;
            }
        }
    }

    /**
     * Estimates the list height as numOffers × (2·padding_large + screenWidth/2.3) and pads the
     * bottom to fill the rest of the screen. For example, with padding 32, width 1080, height
     * 1920, maxTop 200 and 2 offers, the estimate is 1067.13; adding maxTop and truncating gives
     * 1267, and 1920 − 1267 gives 653. The result is never below padding_large.
     */
    public int footerPadding(){
        int defaultSize = getResources().getDimensionPixelOffset(R.dimen.padding_large);
        int numOffers = elems != null ? elems.size() : 0;
        double topDimen = (defaultSize * 2 + (C_F.getScreenWidth(getActivity()) / 2.3)) * numOffers;
        return Math.max(defaultSize, C_F.getScreenHeight(getActivity()) - (int) (topDimen + maxTop));
    }

    /**
     * Set from outside; the scroll listener does no paging or header work while this is false.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            int resultCode = bundle.getInt("result");
            String error = bundle.getString("error");
            Dialog dialog = AMErrors.getErrorDialog(getActivity(), resultCode, error);
            if (dialog == null) {
                if (intent.getAction().equals("com.soltelio.spiiky.ACTION_GET_DOWNLOADED_OFFERS")) {

                    // loadingMore tells a next-page response apart from the first page, which
                    // replaces elems instead of being appended.
                    if (loadingMore){
                        ArrayList<List_Offer> elems2 = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");
                        if (elems2 == null){
                            // A null page stops paging and hides the loading footer.
                            noMoreLoading = true;
                            loadingMore = false;
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        } else {
                            // A page that is not a whole multiple of take ends paging, so 7 items
                            // with take 10 stops it while exactly 10 continues. An empty page
                            // passes this test, because 0 % 10 is 0, and is caught by the next
                            // line.
                            if (elems2.size() % take != 0) noMoreLoading = true;
                            if (elems2.size() == 0) noMoreLoading = true;

                            loadingMore = false;
                            // elems is non-null here because the scroll listener only requests
                            // pages once the first page has been loaded.
                            elems.addAll(elems2);
                            skip += elems2.size();
                            // Notifies the existing adapter instead of building a new one, so the
                            // current scroll position is kept.
                            rview.getAdapter().notifyDataSetChanged();
                            C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                        }
                    } else {
                        // A null first page leaves elems null, so updateUI does nothing and the
                        // next onResume requests the page again.
                        elems = (ArrayList<List_Offer>) intent.getSerializableExtra("offers");
                        int elemsSize = elems != null ? elems.size() : 0;
                        skip += elemsSize;
                        updateUI();
                    }

                }
            }
            else {
                // Clears loadingMore after an error so that a later scroll can request the same
                // page again.
                dialog.show();
                loader.stop();
                if (loadingMore) {
                    loadingMore = false;
                    C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);
                }
            }

        }
        else {
            // A broadcast with no extras shows the generic error dialog and stops the main loader.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            loader.stop();
        }
    }
}
