/*
 * Shows the user's downloaded offers, either the used ones or the ones still to use depending on
 * the only_used argument, loading them in pages of ten with Task_getDownloadedOffers. Task results
 * come back as broadcasts to onApiResult while the fragment is resumed. appendOffers adds each
 * page to offers and advances skip. updateOffersGroups sorts the page into coupon, gift card and
 * fidelity groups, and updateFilteredOffers copies the offers of the active groups into
 * offersFiltered for the list adapter. Coupon actions (show, delete, extend, mark used, pay) start
 * tasks or activities whose results end in reload() or in the parent's reloadFrags().
 */
package com.soltelio.spiiky.Fragments_Offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.soltelio.spiiky.Activities_Offers.Act_fidelity_instructions;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.Controllers.Item_downloaded_offers_adapter;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_MarkCouponUsed;
import com.soltelio.spiiky.Tasks_Coupon.Task_deleteCoupon;
import com.soltelio.spiiky.Tasks_Coupon.Task_getCoupon;
import com.soltelio.spiiky.Tasks_Coupon.Task_requestExtension;
import com.soltelio.spiiky.Tasks_Search.Task_getDownloadedOffers;
import com.soltelio.spiiky.payment.PaymentStartActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Frammento contenente la lista di offerte scaricate divisa e pagine. E' utilizzato sia nella pagina
 * che contiene gli acquisti utilizzati si in quelli da utilizzare. La distinzione avviene sulla base
 * dell'argomento only_used.
 */

public class Frag_offers_downloaded_list extends Fragment implements AMActivityUtils.ApiResultListener {

    /**
     * Shown by askForCoupon and dismissed when an ACTION_GET_COUPON result or error for this list
     * arrives.
     */
    private MaterialProgressDialog pD;
    private ViewGroup layout;
    private RecyclerView rView;
    private RecyclerView rViewFilters;
    private RelativeLayout pBar_loadingMore;
    private Item_downloaded_offers_adapter adapter;
    private TextView  txt_no_elements;
    private LinearLayoutManager layoutManager;
    /**
     * Every offer received so far, across all pages, in arrival order; null until the first page
     * arrives, which is how onResume decides whether to fetch.
     */
    private ArrayList<List_Offer> offers;
    /**
     * The offers of the active groups that the adapter displays; the scroll listener measures
     * against its size, not against offers.
     */
    private ArrayList<List_Offer> offersFiltered;
    private SpiikyRotateLoading loader;
    /**
     * True only until the first matching page is handled; passed to appendOffers as smallSet so
     * that the first page narrows the active groups to one.
     */
    private boolean firstLoad = true;

    // Boolean che serve ad identificare se in questo frammento stiamo visualizzando gli acquisti
    // usati, oppure quelli da utilizzare.
    private boolean onlyUsed;

    //Se impostato a da a true blocchera il paging.
    private boolean loadingMore = false;
    /**
     * Set once a page comes back empty or shorter than take; the scroll listener then stops
     * requesting pages.
     */
    private boolean stopPaging = false;
    /**
     * Offset of the next page, equal to the number of offers received since the last reset; take
     * is the page size, always reset to 10.
     */
    private int skip = 0;
    private int take = 10;
    private Frag_downloaded_offers frag_parent;

    /**
     * Maps a group key (0, 1 or 2) to every received offer of that group; the lists stored here
     * are extended in place as pages arrive.
     */
    private SparseArray<ArrayList<List_Offer>> offersGrouped = new SparseArray<>();
    private SparseArray<ArrayList<List_Offer>> offersGroupedActive = new SparseArray<>();
    /**
     * Keys of the groups currently shown; kept across reload(), so the chosen filter survives a
     * refresh.
     */
    private ArrayList<Integer> activeGroups = new ArrayList<>();

    /**
     * The flag is stored under "only_used" and read back in onCreate, so it is restored with the
     * fragment's arguments.
     */
    public static Frag_offers_downloaded_list newInstance(boolean onlyUsed) {
        Frag_offers_downloaded_list frag = new Frag_offers_downloaded_list();
        Bundle args = new Bundle();
        args.putBoolean("only_used", onlyUsed);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parent of another type would make this cast throw; a missing parent is stored as null
        // and checked before each use.
        frag_parent = (Frag_downloaded_offers) getParentFragment();
        if (getArguments() != null)
            onlyUsed = getArguments().getBoolean("only_used");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_offers_downloaded_list, container, false);

        layout = v.findViewById(R.id.frag_store_offers_layout);
        rView =  v.findViewById(R.id.frag_store_offers_rview);
        loader  = v.findViewById(R.id.frag_store_offers_loader);
        pBar_loadingMore = v.findViewById(R.id.loading_root_layout);
        txt_no_elements = v.findViewById(R.id.frag_store_offers_nooffers);

        layoutManager = new LinearLayoutManager(getActivity());
        rView.setLayoutManager(layoutManager);
        rView.setHasFixedSize(true);
        // Swallows touches on the list while a delete or extension request is pending.
        rView.addOnItemTouchListener(recyclerViewTouchListener);

        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Se la productRequest ha appena reuturnato un risposta, bloccare il paging.
                if (stopPaging || loadingMore)
                    return;

               // With 10 filtered offers this fires once the last visible position reaches 8. The
               // skip > 0 check leaves the first page to fetchData or reload, so scrolling only
               // ever asks for later pages.
               if (layoutManager.findLastVisibleItemPosition() >=
                        (offersFiltered != null ? offersFiltered.size() : 0) - 2) {
                   if (skip > 0) {
                       // Set before the task starts, so further scroll events do not launch a
                       // duplicate request before appendOffers clears it.
                       loadingMore = true;
                       new Task_getDownloadedOffers(getActivity(), onlyUsed, skip, take)
                               .execute();
                       C_F.showLoadingMore(getActivity(), true, pBar_loadingMore);
                   }
               }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        pD = new MaterialProgressDialog(getActivity());

        // A freshly created view loads from scratch, so the application-wide reload flag for this
        // variant is cleared here, and the screen is logged under this variant's name.
        if(onlyUsed) {
            ((App)getActivity().getApplication()).setReloadOffersUsed(false);
            C_F_Tracking.logViewItemList(getActivity(), "acquisti_offerte_coupon_utilizzati");
            C_F_Tracking.logView(getActivity(), "acquisti_offerte_coupon_utilizzati");
        }
        else {
            ((App)getActivity().getApplication()).setReloadOffersNotUsed(false);
            C_F_Tracking.logViewItemList(getActivity(), "acquisti_offerte_coupon_non_utilizzati");
            C_F_Tracking.logView(getActivity(), "acquisti_offerte_coupon_non_utilizzati");
        }

        rViewFilters = v.findViewById(R.id.filtersRecyclerView);
        // The flexbox manager lets the filter chips wrap onto several rows.
        rViewFilters.setLayoutManager(new FlexboxLayoutManager(getContext()));

        return v;
    }

    @Override
    public void onResume() {

        // Both the used and unused lists listen for these same actions, so handlers in onApiResult
        // check the onlyUsed extra or hasPendingRequest. The receiver is unregistered in onPause.
        String[] actions = {"com.soltelio.spiiky.ACTION_GET_DOWNLOADED_OFFERS", "com.soltelio.spiiky.ACTION_GET_COUPON",
            "com.soltelio.spiiky.ACTION_DELETE_COUPON", "com.soltelio.spiiky.ACTION_REQUEST_COUPON_EXTENSION",
            "com.soltelio.spiiky.ACTION_MARK_COUPON_USED"};
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);

        // No page has arrived yet, so the page at the current skip is requested.
        if (offers == null) {
            fetchData();
        } else {

            // Redraws items that may have changed while the fragment was paused.
            if (adapter != null)
                adapter.notifyDataSetChanged();


            // Ricaricare la lista dall'inizio se l'app lo richiede
            if (onlyUsed) {
                if (((App) getActivity().getApplication()).isReloadOffersUsed()) {

                    // Restarting from skip 0 re-requests the first page, so offers, offersGrouped
                    // and offersFiltered are cleared here, as in reload(), and the returned rows
                    // replace what was held.
                    skip = 0;
                    take = 10;
                    stopPaging = false;
                    loadingMore = false;
                    offers = new ArrayList<>();
                    offersFiltered = new ArrayList<>();
                    offersGrouped = new SparseArray<>();
                    offersGroupedActive = new SparseArray<>();
                    loader.start();

                    // The reload flag is cleared after the request is started, so the next resume
                    // does not reload again.
                    new Task_getDownloadedOffers(getActivity(), onlyUsed, skip, take).execute();
                    ((App) getActivity().getApplication()).setReloadOffersUsed(false);

                }
            } else {
                // Same reset and first-page request as the used branch, driven by the not-used
                // reload flag.
                if (((App) getActivity().getApplication()).isReloadOffersNotUsed()) {
                    skip = 0;
                    take = 10;
                    stopPaging = false;
                    loadingMore = false;
                    offers = new ArrayList<>();
                    offersFiltered = new ArrayList<>();
                    offersGrouped = new SparseArray<>();
                    offersGroupedActive = new SparseArray<>();
                    loader.start();

                    new Task_getDownloadedOffers(getActivity(), onlyUsed, skip, take).execute();
                    ((App) getActivity().getApplication()).setReloadOffersNotUsed(false);
                }
            }
        }

        // Cleared on every resume, so scroll paging can start again even if a page result arrived
        // while the receiver was unregistered.
        loadingMore = false;
        super.onResume();
    }

    /**
     * Requests the page at the current skip and take, and starts the loader unless it is already
     * running; used for the first load and by reload().
     */
    private void fetchData() {
        new Task_getDownloadedOffers(getActivity(), onlyUsed, skip, take).execute();
        if (!loader.isStart())
            loader.start();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 98 that carries data is handled: its "coupon"
        // extra is read, then after 350 ms the feedback dialog opens and the parent reloads its
        // lists.
        if(requestCode == 98) {
            if(resultCode == Activity.RESULT_OK && data != null) {
                final Coupon coupon =  (Coupon) data.getSerializableExtra("coupon");
                Handler h = new android.os.Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        showFeedbackDialog(null, coupon);
                        if(frag_parent != null)
                            frag_parent.reloadFrags();
                    }
                },350);
            }
        }

        else if(requestCode == 876) {
            // 876 is the request code pay() gives PaymentStartActivity; whatever the result code,
            // the parent lists are reloaded after 350 ms.
            Handler h = new android.os.Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    if(frag_parent != null)
                        frag_parent.reloadFrags();
                }
            },350);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private BroadcastReceiver bRec;

    /**
     * The coupon arrives later as an ACTION_GET_COUPON broadcast, which dismisses pD and either
     * shows the coupon or opens feedback, according to its showCoupon extra.
     */
    public void askForCoupon(List_Offer offer, boolean showLoader) {
        new Task_getCoupon(getActivity(), offer, onlyUsed, showLoader).execute();
        pD.show();
    }

    // Shows the coupon to the user: fidelity offers open the instructions activity, the other
    // offers are shown in a dialog.
    public void showCoupon(List_Offer offer, final Coupon coupon) {

        Activity activity = getActivity();

        // Returns early when C_F.isActivityUnavailable reports the activity unusable, so no
        // activity or dialog is started.
        if (C_F.isActivityUnavailable(activity)) {
            return;
        }

        if (offer.isFidelity()) {
            // The isBuonoPay flag travels with the coupon to the instructions activity.
            Intent intent = Act_fidelity_instructions
                    .newIntent(
                            activity,
                            coupon,
                            offer.isBuonoPay());

            startActivity(intent);

        } else {

            FragmentManager fm = getChildFragmentManager();
            final DialogFrag_CouponOffer dFrag_couponOffer = new DialogFrag_CouponOffer();

            // The dialog is given its offer, coupon and inflater before it is shown.
            dFrag_couponOffer.initialize(offer, coupon, activity.getLayoutInflater());
            dFrag_couponOffer.show(fm, null);
        }
    }

    /**
     * Does nothing unless the fragment is added, because it uses the child fragment manager;
     * without an activity the dialog is shown without being initialized.
     */
    public void showFeedbackDialog(DialogFrag_CouponOffer couponPageDialog, final Coupon coupon) {
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            DialogFrag_Feedback feedbackDialog = new DialogFrag_Feedback();

            if (this.getActivity() != null)
                feedbackDialog.initialize(this, couponPageDialog, getActivity(), coupon, null, true);

            feedbackDialog.show(fm, null);
        }
    }


    /**
     * Handles each downloaded-offers page. Hiding the loading row and the pending-request UI first
     * means every page result clears them, whether or not it holds offers.
     */
    private void appendOffers(ArrayList<List_Offer> arrayList, boolean smallSet) {
        C_F.showLoadingMore(getActivity(), false, pBar_loadingMore);

        hidePendingRequestUI();
        loadingMore = false;
        if (arrayList == null || arrayList.isEmpty()) {

            // An empty or null page ends paging for good until reload() or a resume-driven refresh
            // resets stopPaging. With nothing held (a first page or a reload) the list is emptied
            // and the "no elements" text shown.
            stopPaging = true;
            if (offers == null || offers.isEmpty()) {
                updateFilteredOffers(true);
                // Set after updateFilteredOffers, because that call hides this text when no groups
                // exist.
                txt_no_elements.setVisibility(View.VISIBLE);
            }

        } else {

            int offersSize = arrayList.size();
            // With take 10, a page of 7 offers ends paging and moves skip from 10 to 17.
            if (offersSize < take)
                stopPaging = true;

            if (offers == null)
                offers = new ArrayList<>();

            offers.addAll(arrayList);
            skip += offersSize;
            // Only the new page is grouped, because offersGrouped already holds the earlier pages;
            // passing offers would add them twice.
            updateOffersGroups(arrayList, true, smallSet);

        }
    }

    /**
     * Extras missing gives a generic error. An error dialog from AMErrors is shown, except for
     * delete or extension errors that this list did not request. Otherwise the action decides what
     * to do.
     */
    @Override
    public void onApiResult(Intent intent) {

        Bundle b = intent.getExtras();
        String action = intent.getAction();

        if (b != null) {

            int result = b.getInt("result");
            String extraMessage = b.getString("error");

            Dialog errorDialog = AMErrors.getErrorDialog(getActivity(), result, extraMessage);
            if (errorDialog == null) {

                if (action.equals("com.soltelio.spiiky.ACTION_GET_DOWNLOADED_OFFERS")) {
                    boolean intentOnlyUsed = intent.getBooleanExtra("onlyUsed", false);
                    // The other list receives the same broadcast, so pages for the other onlyUsed
                    // value are ignored, and firstLoad is only cleared by a matching page.
                    if (intentOnlyUsed == onlyUsed) {
                        appendOffers((ArrayList<List_Offer>) intent.getSerializableExtra("offers"), firstLoad);
                        firstLoad = false;
                    }
                }

                else if (action.equals("com.soltelio.spiiky.ACTION_GET_COUPON")) {
                    boolean intentOnlyUsed = intent.getBooleanExtra("onlyUsed", false);
                    boolean showCoupon = intent.getBooleanExtra("showCoupon", false);
                    if (intentOnlyUsed == onlyUsed) {
                        Coupon coupon = (Coupon) intent.getSerializableExtra("coupon");
                        List_Offer offer = (List_Offer) intent.getSerializableExtra("offer");
                        if (showCoupon)
                            showCoupon(offer, coupon);
                        else
                            showFeedbackDialog(null, coupon);
                        pD.dismiss();

                    }
                }

                else if ("com.soltelio.spiiky.ACTION_DELETE_COUPON".equals(action)) {

                    // Both lists receive this result, so only the one that started the request
                    // clears its flag and reloads.
                    if (hasPendingRequest) {
                        hasPendingRequest = false;
                        reload();
                    }
                }

                else if ("com.soltelio.spiiky.ACTION_REQUEST_COUPON_EXTENSION".equals(action)) {
                    if (hasPendingRequest) {
                        hasPendingRequest = false;
                        reload();
                    }
                }

                else if ("com.soltelio.spiiky.ACTION_MARK_COUPON_USED".equals(action)) {
                    // This result is not filtered by onlyUsed or by a pending request, so every
                    // list whose receiver is registered reloads.
                    loader.stop();
                    reload();
                }

            } else {

                // A delete or extension error is dropped by the list that did not start the
                // request, so only one error dialog appears.
                if (("com.soltelio.spiiky.ACTION_DELETE_COUPON".equals(action)
                        || "com.soltelio.spiiky.ACTION_REQUEST_COUPON_EXTENSION".equals(action)) &&
                        !hasPendingRequest) {
                    return;
                }

                errorDialog.show();
                hidePendingRequestUI();
                if ("com.soltelio.spiiky.ACTION_GET_COUPON".equals(action))
                    pD.dismiss();
            }

        } else {
            AMErrors.getGenericErrorDialog(getActivity()).show();
            hidePendingRequestUI();
        }
    }

    /**
     * Resets paging and drops all held offers and groups, so fetchData asks again for the first
     * page. activeGroups is kept, so the user's filter still applies, and a group that no longer
     * has offers leads to an empty list with the hint text.
     */
    public void reload() {
        skip = 0;
        take = 10;
        stopPaging = false;
        offers = new ArrayList<>();
        offersFiltered = new ArrayList<>();
        offersGrouped = new SparseArray<>();
        offersGroupedActive = new SparseArray<>();
        fetchData();
    }

    /**
     * Dims the list and blocks touches before the task starts. The result reaches onApiResult,
     * which reloads the list or shows the error. Tracking always uses the not-used screen name.
     */
    public void performExtendRequest(List_Offer offer, String reason) {

        FragmentActivity activity = getActivity();

        if (C_F.isActivityUnavailable(activity)) {
            return;
        }

        showPendingRequestUI();

        new Task_requestExtension(
                activity,
                offer.getCoupon().getId(),
                reason)
                .execute();

        C_F_Tracking.logExtendCoupon(activity,
                offer.getCoupon(),
                "acquisti_offerte_coupon_non_utilizzati");
    }

    /**
     * Same flow as performExtendRequest, with a delete task: pending UI first, then the task, with
     * its result handled in onApiResult.
     */
    public void performDelete(List_Offer offer, String reason) {

        FragmentActivity activity = getActivity();

        if (C_F.isActivityUnavailable(activity)) {
            return;
        }

        showPendingRequestUI();

        new Task_deleteCoupon(activity, offer.getCoupon().getId(), reason).execute();

        C_F_Tracking.logDeleteCoupon(
                activity,
                offer.getCoupon(),
                "acquisti_offerte_coupon_non_utilizzati");
    }

    /**
     * Null before any delete or extension request, true while one is pending, and false once
     * hidePendingRequestUI runs.
     */
    private Boolean hasPendingRequest = null;

    // Blocks touches on the list while a delete or extension request is pending
    private RecyclerView.OnItemTouchListener recyclerViewTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            // Returning true takes every touch away from the items, so no item reacts to taps
            // while a request is pending.
            return hasPendingRequest != null && hasPendingRequest;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * The loader and the dimmed list stay until hidePendingRequestUI runs on the next page, result
     * or error.
     */
    private void showPendingRequestUI() {
        hasPendingRequest = true;
        rView.setAlpha(0.3f);
        loader.start();
    }

    /**
     * Stops the loader only if it is running, then restores the list and clears the pending flag.
     */
    private void hidePendingRequestUI() {
        if (loader.isStart())
            loader.stop();
        rView.setAlpha(1f);
        hasPendingRequest = false;

    }

    /**
     * One chip per key in offersGrouped. The count is fixed when the adapter is built, so a new
     * instance is set whenever the groups or the selection change.
     */
    class FiltersAdapter extends RecyclerView.Adapter<FiltersViewHolder> {

        final int count;

        FiltersAdapter() {
            count = offersGrouped != null ? offersGrouped.size() : 0;
        }

        @NotNull
        @Override
        public FiltersViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

            TextView v = (TextView) LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.item_filter_label, parent, false);

            return new FiltersViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NotNull final FiltersViewHolder holder, int position) {

            // SparseArray keeps its keys in ascending order, so the chips follow coupon, gift
            // card, fidelity; with groups {0, 2}, position 0 is coupon and position 1 is fidelity.
            final int key = offersGrouped.keyAt(position);

            // Group keys: 0 = coupon, 1 = gift card, 2 = fidelity
            switch (key){
                default:
                    holder.txtLabel.setText(R.string.coupon);
                    holder.txtLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.label_purple));
                    holder.txtLabel.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.label_purple));
                    break;

                case 1:
                    holder.txtLabel.setText(R.string.shopping_cards_u);
                    holder.txtLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.label_purple));
                    holder.txtLabel.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.label_purple));
                    break;

                case 2:
                    holder.txtLabel.setText(R.string.fidelity);
                    holder.txtLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.label_yellow));
                    holder.txtLabel.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.label_yellow));
                    break;
            }

            holder.txtLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the chip is clicked rather than captured at bind
                    // time, so it matches the holder's current place.
                    int position = holder.getAdapterPosition();
                    int group = offersGrouped.keyAt(position);

                    setActiveGroup(group);

                }
            });

            // A chip is selected when its key is active; the early return skips the deselect
            // below.
            for (Integer i : activeGroups) {
                if (i == key) {
                    holder.txtLabel.setSelected(true);
                    return;
                }
            }

            holder.txtLabel.setSelected(false);

        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Selection is single-choice: the clicked group replaces all active ones, the chip adapter is
     * rebuilt to redraw which chip is selected, and false forces a new list adapter.
     */
    private void setActiveGroup(int group) {
        activeGroups = new ArrayList<>(Collections.singletonList(group));

        rViewFilters.setAdapter(new FiltersAdapter());
        updateFilteredOffers(false);
    }

    static class FiltersViewHolder extends RecyclerView.ViewHolder {

        TextView txtLabel;

        FiltersViewHolder(@NotNull View itemView) {
            super(itemView);

            txtLabel = (TextView) itemView;
        }


    }

    /**
     * reuseAdapter is passed on to updateFilteredOffers; clearActiveGroups trims the active groups
     * to the first one present.
     */
    private void updateOffersGroups(ArrayList<List_Offer> offers, boolean reuseAdapter,
                                    boolean clearActiveGroups) {
        int couponKey = 0;
        int giftCardKey = 1;
        int fidelityKey = 2;

        ArrayList<List_Offer> coupons = null;
        ArrayList<List_Offer> giftCards = null;
        ArrayList<List_Offer> fidelityCards = null;

        loader.stop();

        // Any null or empty page only shows the "no elements" text and leaves groups and filters
        // as they are.
        if (offers == null || offers.isEmpty()) {
            txt_no_elements.setVisibility(View.VISIBLE);
            return;
        }

        txt_no_elements.setVisibility(View.GONE);

        // Grouping offers by categories.
        // Let's get already existing offers by key
        coupons = offersGrouped.get(couponKey);
        giftCards = offersGrouped.get(giftCardKey);
        fidelityCards = offersGrouped.get(fidelityKey);

        for (List_Offer offer : offers) {
            // Gift card is tested before fidelity, so an offer flagged as both lands in the gift
            // card group; isFilteredOffer uses the same order.
            if (offer.isGiftCard()) {
                if (giftCards == null) {
                    giftCards = new ArrayList<>();
                    offersGrouped.append(giftCardKey, giftCards);
                }

                giftCards.add(offer);
                continue; // It means that offer is already handled
            }

            if (offer.isFidelity()) {
                if (fidelityCards == null) {
                    fidelityCards = new ArrayList<>();
                    offersGrouped.append(fidelityKey, fidelityCards);
                }
                fidelityCards.add(offer);
                continue;
            }

            if (coupons == null) {
                coupons = new ArrayList<>();
                offersGrouped.append(couponKey, coupons);
            }

            coupons.add(offer);
        }

        boolean hasCoupons = coupons != null && !coupons.isEmpty();
        boolean hasGiftCard = giftCards != null && !giftCards.isEmpty();
        boolean hasFidelityCard = fidelityCards != null && !fidelityCards.isEmpty();

        // Only when nothing is active yet, in practice the first grouped page, are all groups with
        // offers activated; a group that first appears on a later page stays inactive until its
        // chip is chosen.
        if (activeGroups.isEmpty()) {

            // Activate every group that has offers
            if (hasCoupons)
                activeGroups.add(couponKey);

            if (hasGiftCard)
                activeGroups.add(giftCardKey);

            if (hasFidelityCard)
                activeGroups.add(fidelityKey);

        }

        // When C_F.count over the three flags is at most one, the chip row is hidden and its
        // adapter dropped; otherwise a fresh FiltersAdapter picks up the current groups.
        if (C_F.count(hasCoupons, hasGiftCard, hasFidelityCard) <= 1) {
            rViewFilters.setVisibility(View.GONE);
            rViewFilters.setAdapter(null);
        } else {
            rViewFilters.setAdapter(new FiltersAdapter());
            rViewFilters.setVisibility(View.VISIBLE);
        }

        // A first page with 3 coupons and 2 fidelity offers gives [0, 2], trimmed to [0]: only the
        // coupons show, with the coupon chip selected.
        if (clearActiveGroups && activeGroups.size() > 1)
            activeGroups = new ArrayList<>(activeGroups.subList(0, 1));

        updateFilteredOffers(reuseAdapter);
    }

    /**
     * Finds offers that match active filters and sets them on adapter.
     *
     * @param firstLoad Indicates if do not create new adapter if present
     */
    private void updateFilteredOffers(boolean firstLoad) {

        // The parameter shadows the firstLoad field. True reuses an existing adapter through
        // replaceItems; false always builds a new adapter.
        offersFiltered = new ArrayList<>();

        boolean haveCoupons = false;
        boolean haveGiftCards = false;
        boolean haveFidelityCards = false;

        // Turns the active keys into three flags, so each offer is tested without searching
        // activeGroups.
        for (Integer key : activeGroups) {
            if (key == 1)
                haveGiftCards = true;
            else if (key == 0)
                haveCoupons = true;
            else if (key == 2)
                haveFidelityCards = true;
        }

        if (offers != null && !offers.isEmpty())
            for (List_Offer offer: offers)
                if (isFilteredOffer(offer, haveCoupons, haveGiftCards, haveFidelityCards))
                    offersFiltered.add(offer);

        if (firstLoad && adapter != null) {
            // In this case we don't need to reinstantiate adapter
            adapter.replaceItems(offersFiltered);
        } else {
            adapter = new Item_downloaded_offers_adapter(getActivity(), this, offersFiltered, onlyUsed);
            rView.setAdapter(adapter);
        }

        // The hint is shown only when groups exist but the active filter matches none of them; in
        // every other case the text is hidden here.
        if (offersFiltered.isEmpty() && offersGrouped != null && offersGrouped.size() > 0) {
            txt_no_elements.setVisibility(View.VISIBLE);
            txt_no_elements.setText("Seleziona i bottoni qui sopra per visualizzare solo gli acquisti di quella categoria");
        } else {
            txt_no_elements.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same gift card, then fidelity, then coupon order as the grouping, so an offer is
     * shown exactly when its own group is active.
     */
    private boolean isFilteredOffer(List_Offer offer, boolean haveCoupons, boolean haveGiftCard,
                                    boolean haveFidelityCard) {
        if (offer.isGiftCard())
            return haveGiftCard;
        if (offer.isFidelity())
            return haveFidelityCard;
        else return haveCoupons;
    }

    /**
     * Offers without a coupon are ignored. The ACTION_MARK_COUPON_USED result stops this loader
     * and reloads the list.
     */
    public void markCouponUsed(List_Offer offer) {
        if (offer == null || offer.getCoupon() == null)
            return;

        loader.start();
        new Task_MarkCouponUsed(getContext(), offer.getCoupon().getId()).execute();
    }

    /**
     * Builds an Offer carrying the coupon and starts payment with request code 876, which
     * onActivityResult answers by reloading the parent's lists; nothing happens without an offer,
     * a coupon or an activity.
     */
    public void pay(List_Offer offer) {
        if (offer == null || offer.getCoupon() == null)
            return;

        Offer o = C_F_Spiiky.fromListOfferToOffer(offer);
        o.setCoupon(offer.getCoupon());

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        PaymentStartActivity.startForResult(
                activity,
                o,
                offer.getCoupon().getPrice(),
                876);
    }

}
