/*
 * Shows search results as a vertical list of offer groups, where each row is either a titled
 * horizontal strip of offers or a banner carousel, and pages each offer strip on its own. Binding
 * a group row registers its offer adapter, its inner RecyclerView and a scroll listener in maps
 * keyed by section_id. Scrolling near the end of a strip calls fetchMore, which marks the group as
 * loading and starts a next-page search task. handleResponseNextPage appends a returned page to
 * its group and notifies the registered adapter; a page with fewer than 20 offers marks the group
 * finished and detaches its listener. The loading flags, saved filters and other maps last as long
 * as the presenter and are shared by every bind.
 */
package com.soltelio.spiiky.Controllers;

import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.Activities.Act_home;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.LinePagerIndicatorDecoration;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.OffersGroup;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.SearchV2Response;
import com.soltelio.spiiky.Fragments.Frag_offers_v2;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Search.Task_searchOffersV2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class GroupedResultsPresenter extends ResultsPresenter<OffersGroup> {

    /**
     * Loading flag per section_id; an id with no entry counts as not loading.
     */
    @NotNull
    private LongSparseArray<Boolean> fetchingMap = new LongSparseArray<>();

    /**
     * Offer adapter most recently created for each section_id, so an appended page notifies the
     * adapter that the latest bind attached.
     */
    @NotNull
    private LongSparseArray<Item_offers_adapter> adaptersMap = new LongSparseArray<>();

    @NotNull
    private LongSparseArray<Object> adaptersCompanyMap = new LongSparseArray<>();

    /**
     * Inner offer RecyclerView per section_id, kept so stopPagingGroup can detach the matching
     * scroll listener from it.
     */
    @NotNull
    private LongSparseArray<RecyclerView> recyclersMap = new LongSparseArray<>();

    /**
     * Scroll listener per section_id; stopPagingGroup removes the entry once it has detached that
     * listener.
     */
    @NotNull
    private LongSparseArray<RecyclerView.OnScrollListener> onScrollListenersMap = new LongSparseArray<>();

    /**
     * Per section_id: the next-page filters of that group, kept across rebinds of its row.
     */
    @NotNull
    private LongSparseArray<SearchV2Filters> nextPageFiltersMap = new LongSparseArray<>();

    /**
     * The response's offerGroups become the presenter's items, the list that findGroup, appendAll
     * and the adapter all read.
     */
    public GroupedResultsPresenter(RecyclerView view, SearchV2Response response, Frag_offers_v2 frag) {
        super(view,
                response.offerGroups,
                response,
                frag);

        // Offer group rows (type 401) are never recycled
        view.getRecycledViewPool().setMaxRecycledViews(401, 0);
    }

    @Override
    boolean isEmpty(OffersGroup offersGroup) {
        // A null list counts the same as an empty one, so a group is empty when it has neither
        // offers nor banners, or whenever the base rule says so.
        final boolean noOffers = offersGroup.offers == null || offersGroup.offers.isEmpty();
        final boolean noBanners = offersGroup.banners == null || offersGroup.banners.isEmpty();
        return super.isEmpty(offersGroup) || (noBanners && noOffers);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        return new Adapter();
    }

    private boolean isLoading(long id) {
        // A missing entry yields null, which is read as not loading, so a group that was never
        // started can fetch.
        final Boolean loading = fetchingMap.get(id);
        return loading != null && loading;
    }

    public void startLoading(long id) {
        // append overwrites any flag the id already has, so repeated starts and stops just toggle
        // one entry.
        fetchingMap.append(id, true);
    }

    public void stopLoading(long id) {
        fetchingMap.append(id, false);
    }

    private void fetchMore(OffersGroup offersGroup, SearchV2Filters fromFilters) {
        // Returns while the group already has a request in flight, so a burst of scroll callbacks
        // starts only one page request. Clearing the flag is left to stopLoading.
        if (offersGroup == null || fromFilters == null || isLoading(offersGroup.section_id))
            return;

        final Frag_offers_v2 frag_offers = fragWeak.get();
        if(frag_offers == null)
            return;

        startLoading(offersGroup.section_id);

        // Runs the search asynchronously with the group's already advanced filters; the loading
        // flag set just above stays on until stopLoading is called.
        new Task_searchOffersV2(frag_offers.getContext(),false).execute(fromFilters);
    }

    /**
     * Linear scan of items for the first group with this section_id; returns null when items is
     * null or nothing matches.
     */
    private OffersGroup findGroup(long groupId) {
        OffersGroup found = null;
        if(items != null) for(OffersGroup group : items) {
            if(group.section_id == groupId) {
                found = group;
                break;
            }
        }
        return found;
    }

    public void handleResponseNextPage(@NotNull SearchV2Response response) {
        // Responses with a non-blank error are dropped without touching any state, and only plain
        // responses are appended.
        if(!Strings.isEmptyOrWhitespace(response.error))
            return;

        if(response.isPlain()) {
            appendAll(response.offersPlain, response.groupId);
            // A short page ends paging for the group: 12 offers returned gives 12 < 20, so the
            // group stops, while a full page of 20 leaves paging on.
            if(response.offersPlain.size() < 20)
                stopPagingGroup(response);
        }
    }

    private void stopPagingGroup(@NotNull SearchV2Response response) {
        // Marks the group finished so its scroll listener no longer requests. It then detaches
        // that listener, but only if both the inner RecyclerView and the listener are still
        // registered.
        final OffersGroup found = findGroup(response.groupId);
        if(found != null) {
            found.stopPaging = true;
        }

        final RecyclerView recyclerView = recyclersMap.get(response.groupId, null);
        final RecyclerView.OnScrollListener scrollListener = onScrollListenersMap.get(response.groupId,null);
        if(recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            onScrollListenersMap.remove(response.groupId);
        }
    }

    private void appendAll(List<List_Offer> offers, long groupId) {
        // A null or empty page, or null items, changes nothing; otherwise the page goes to the
        // first group with a matching section_id, and its offers list is created if absent.
        if(items == null || offers == null || offers.isEmpty())
            return;

        int previousSize = 0;
        int added = 0;
        OffersGroup found = null;
        for(OffersGroup group : items) {
            if(group.section_id == groupId) {
                found = group;
                break;
            }
        }
        if(found != null){
            if(found.offers == null)
                found.offers = new ArrayList<>();

            // Example: 20 offers already shown and 20 arriving give previousSize 20 and added 20,
            // so positions 20 to 39 are announced as inserted.
            previousSize = found.offers.size();
            added = offers.size();
            found.offers.addAll(offers);

            //Update only if the adapter was already created
            try {
                final Item_offers_adapter adapter = adaptersMap.get(groupId);
                if (adapter != null)
                    adapter.notifyItemRangeInserted(previousSize,added);
            }
            catch (Exception e){
                // A failing notify is only logged; the offers have already been added to the group
                // either way.
                e.printStackTrace();
            }
        }
    }

    /**
     * Outer adapter with one row per group: type 402 for a group that has banners, 401 otherwise.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.VH> {

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions outside items fall back to the offer-row type 401.
            if( items != null && position >= 0 && position < items.size() && items.get(position).hasBanners())
                return 402;
            else
                return 401;
        }

        @NotNull
        @Override
        public VH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

            final Frag_offers_v2 frag_offers = fragWeak.get();
            if(frag_offers != null && frag_offers.getContext() != null) {
                int resource = viewType == 401 ? R.layout.item_offers_v2_group : R.layout.item_offers_v2_banners;
                View v = LayoutInflater.from(frag_offers.getContext()).inflate(resource, parent, false);
                return new VH(v, viewType);
            }
            // Falls back to the parent's context when the fragment or its context is gone.
            int resource = viewType == 401 ? R.layout.item_offers_v2_group : R.layout.item_offers_v2_banners;
            View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            return new VH(v, viewType);
        }

        private void setButtonStyle(Context context, Button button, int style) {
            // Background drawable and text color both come from the group's numeric button style
            // through the two lookups below.
            button.setBackground(ContextCompat.getDrawable(context,getButtonDrawableResource(style)));
            button.setTextColor(ContextCompat.getColor(context,getButtonTextColor(style)));
        }

        @Override
        public void onBindViewHolder(@NotNull VH holder, int position) {
            if(position == RecyclerView.NO_POSITION)
                return;

            final Frag_offers_v2 frag_offers = fragWeak.get();
            // The row needs the fragment and its activity, which is cast to Act_home for the inner
            // adapters; if either is gone the row stays unbound.
            if(frag_offers == null || frag_offers.getActivity() == null)
                return;

            if( items != null && position >= 0 && position < items.size()) {
                final Act_home activity = (Act_home) frag_offers.getActivity();
                final OffersGroup offersGroup = items.get(position);

                if(getItemViewType(position) != 402 ) {

                    Context context = frag_offers.getContext();
                    if(context != null) {
                        C_F.setBackgroundColor(context, holder.itemView, offersGroup.backgroundColor);
                        C_F.setColor(context, holder.textTitle, offersGroup.titleColor,R.color.dark);
                        C_F.setColor(context, holder.textSubtitle, offersGroup.subtitleColor,R.color.dark);
                        setButtonStyle(context,holder.btnShowAll,offersGroup.buttonStyle);
                    }

                    holder.textTitle.setText(C_F.fromHtml(offersGroup.title));
                    if(Strings.isEmptyOrWhitespace(offersGroup.subtitle))
                        holder.textSubtitle.setVisibility(View.GONE);
                    else {
                        holder.textSubtitle.setVisibility(View.VISIBLE);
                        holder.textSubtitle.setText(C_F.fromHtml(offersGroup.subtitle));
                    }

                    // The fragment itself is the click listener. The button carries the section_id
                    // as its plain tag, and again under the view-type, item-id and item-name keys.
                    holder.btnShowAll.setTag(offersGroup.section_id);
                    holder.btnShowAll.setTag(R.string.key_view_type, 104);
                    holder.btnShowAll.setOnClickListener(frag_offers);
                    holder.btnShowAll.setTag(R.string.key_item_id,offersGroup.section_id);
                    holder.btnShowAll.setTag(R.string.key_item_name,offersGroup.title);

                    // Copies the fragment's filters so that next-page changes here do not alter
                    // the fragment's filters. The copy is captured by this row's listener and
                    // advanced on each page. It is kept per group, so a rebind resumes paging.
                    final SearchV2Filters savedFilters = nextPageFiltersMap.get(offersGroup.section_id);
                    final SearchV2Filters nextPageFilters = savedFilters != null ? savedFilters : frag_offers.getFilters().copy();
                    // Only the first bind of a group sets the copy to its section and stores it;
                    // later binds reuse the stored copy, so the page already reached is not reset.
                    if(savedFilters == null) {
                        nextPageFilters.setSection(offersGroup.section_id, offersGroup.title, 0L);
                        nextPageFilters.nextPageGroupId = offersGroup.section_id;
                        nextPageFiltersMap.append(offersGroup.section_id, nextPageFilters);
                    }

                    // Each bind builds a fresh layout manager and offer adapter and replaces the
                    // group's adapter entry. The wrap-content manager absorbs layout index errors.
                    final WrapContentLinearLayoutManager linearLayoutOffers = new WrapContentLinearLayoutManager(frag_offers.getContext());
                    linearLayoutOffers.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.recyclerOffers.setLayoutManager(linearLayoutOffers);
                    final Item_offers_adapter item_offers_adapter = new Item_offers_adapter(activity,frag_offers,offersGroup.offers,1111);
                    adaptersMap.append(offersGroup.section_id,item_offers_adapter);
                    holder.recyclerOffers.setAdapter(item_offers_adapter);
                    holder.recyclerOffers.setItemAnimator(null);
                    // The listener captures this bind's group, layout manager and filters copy, so
                    // paging state follows the group rather than the row position.
                    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            final Frag_offers_v2 frag_offers = fragWeak.get();
                            if(frag_offers == null)
                                return;

                            // Reads the group's list live, so each page added by appendAll moves
                            // the trigger point further along.
                            final int listSize = offersGroup.offers != null ? offersGroup.offers.size() : 0;

                            if(listSize <= 0)
                                return;

                            int lastVisibleItemPosition =
                                    linearLayoutOffers.findLastVisibleItemPosition();

                            // Loading starts once the last visible offer is one of the final two:
                            // with 20 offers, position 18 or 19 triggers a fetch and 17 returns.
                            if(lastVisibleItemPosition < listSize - 2)
                                return;

                            // A fetch needs both the in-flight flag and the group's stopPaging
                            // mark to be clear.
                            boolean canUpdate = !GroupedResultsPresenter.this.isLoading(offersGroup.section_id) && !offersGroup.stopPaging;

                            if(canUpdate) {
                                // The filters copy is advanced before each request, so every
                                // request asks for the page after the previous one.
                                nextPageFilters.setNextGroupPage();
                                GroupedResultsPresenter.this.fetchMore(offersGroup,nextPageFilters);
                            }
                        }
                    };
                    holder.recyclerOffers.addOnScrollListener(scrollListener);
                    recyclersMap.append(offersGroup.section_id, holder.recyclerOffers);
                    onScrollListenersMap.append(offersGroup.section_id,scrollListener);
                }
                else {
                    // A banner row shows one banner at a time in a horizontal list that
                    // PagerSnapHelper snaps page by page.
                    final LinearLayoutManager linearLayoutManagerBanners = new LinearLayoutManager(frag_offers.getContext());
                    linearLayoutManagerBanners.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.recyclerBanners.setLayoutManager(linearLayoutManagerBanners);

                    final Item_offers_banners_adapter bannersAdapter = new Item_offers_banners_adapter(activity, offersGroup.banners, frag_offers.getUIParent() );

                    holder.recyclerBanners.setAdapter(bannersAdapter);
                    final SnapHelper helper = new PagerSnapHelper();
                    // attachToRecyclerView throws if the RecyclerView already has a fling
                    // listener, so any listener left by a previous bind is cleared first.
                    holder.recyclerBanners.setOnFlingListener(null);
                    helper.attachToRecyclerView(holder.recyclerBanners);
                    // The line indicator is added only when the group has more than one banner and
                    // no decoration is present yet, so rebinding does not stack indicators.
                    if(!offersGroup.hasSingleBanner() && holder.recyclerBanners.getItemDecorationCount() <= 0)
                        holder.recyclerBanners.addItemDecoration(new LinePagerIndicatorDecoration());
                    holder.bannerContainer.setVisibility(View.GONE);
                    holder.recyclerBanners.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Maps style codes to drawables; 9 and 10 share one, and any unlisted code, such as 6,
         * gets the purple outline.
         */
        private int getButtonDrawableResource(int style) {
            switch (style){
                case 1: return R.drawable.btn_dark;
                case 2: return R.drawable.btn_dark_outline;
                case 3: return R.drawable.btn_white;
                case 4: return R.drawable.btn_white_outline;
                case 7: return R.drawable.btn_yellow;
                case 8: return R.drawable.btn_yellow_outline;
                case 5: return R.drawable.btn_purple;
                case 9: return R.drawable.btn_blue_touchable;
                case 10: return R.drawable.btn_blue_touchable;
                default: return R.drawable.btn_purple_outline;
            }
        }

        /**
         * Maps the same style codes to text colors; any unlisted code, 6 included, gets
         * colorPrimary.
         */
        private int getButtonTextColor(int style) {
            switch (style){
                case 5: return R.color.white;
                case 2: return R.color.dark;
                case 1: return R.color.white;
                case 8: return R.color.yellow_fidelity;
                case 7: return R.color.white;
                case 9: return R.color.btn_blue_touchable;
                case 10: return R.color.btn_blue_touchable;
                case 3: return R.color.dark;
                case 4: return R.color.white;
                default: return R.color.colorPrimary;
            }
        }

        /**
         * Each holder looks up only the views of its own row type, so the other type's fields stay
         * null.
         */
        class VH extends RecyclerView.ViewHolder {

            TextView textTitle,textSubtitle;
            Button btnShowAll;
            RecyclerView recyclerOffers,recyclerBanners;
            ViewGroup bannerContainer;

            VH(@NotNull View itemView, int viewType) {
                super(itemView);

                if( viewType == 401) {

                    textTitle = itemView.findViewById(R.id.item_offers_v2_group_text_title);
                    textSubtitle = itemView.findViewById(R.id.item_offers_v2_group_text_subtitle);
                    btnShowAll = itemView.findViewById(R.id.item_offers_v2_group_btn_show_all);
                    recyclerOffers = itemView.findViewById(R.id.item_offers_v2_group_recycler_offers);
                }
                else {
                    recyclerBanners = itemView.findViewById(R.id.item_offers_v2_banners_recycler);
                    bannerContainer = itemView.findViewById(R.id.item_offers_v2_banners_container);
                }
            }
        }
    }

    /**
     * Layout manager for the offer strips that logs an IndexOutOfBoundsException thrown during a
     * layout pass instead of letting it propagate, which leaves that pass unfinished.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("SEARCH-V2", "meet a IOOBE in RecyclerView");
            }
        }
    }
}
