/*
 * Shows search results as rows of two offers each in a vertical list, and optionally loads more
 * offers as the user scrolls. The factory splits the response's flat offer list into left/right
 * pairs and hands them to the base presenter, which builds the adapter and handles the empty
 * state. Later pages go through appendOffers, which pairs the new offers, adds them to the shared
 * items list and tells the adapter about the new rows. The scroll listener asks the fragment to
 * fetch the next page, using the server offset when there is one and the count of loaded offers
 * when there is not.
 */
package com.soltelio.spiiky.Controllers;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.SearchV2Response;
import com.soltelio.spiiky.Fragments.Frag_offers_v2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class PairResultsPresenter extends ResultsPresenter<Pair<List_Offer, List_Offer>> {

    /**
     * Both flags are fixed at construction. The scroll listener is attached only if at least one
     * is true, but only usePagination affects what the listener does.
     */
    private final boolean
            usePagination,
            useMapFab;

    /**
     * Server-supplied offset for the next page; -1 until a response provides one, and any value of
     * 0 or below makes paging fall back to the number of offers loaded.
     */
    private int nextOffset = -1;

    private PairResultsPresenter(RecyclerView recyclerView, SearchV2Response response, boolean usePagination, boolean useMapFab, Frag_offers_v2 frag, ArrayList<Pair<List_Offer, List_Offer>> linkedOffers) {
        super(recyclerView, linkedOffers, response, frag);
        this.usePagination = usePagination;
        this.useMapFab = useMapFab;
        if (response != null)
            nextOffset = response.next_offset;
        // Field initializers run once the super constructor returns, so onScrollListener is
        // already assigned by this point.
        if (usePagination || useMapFab)
            recyclerView.addOnScrollListener(onScrollListener);

    }

    public static PairResultsPresenter newInstance(RecyclerView recyclerView, SearchV2Response response, boolean usePagination, boolean useMapFab, Frag_offers_v2 frag) {

        return new PairResultsPresenter(recyclerView, response, usePagination, useMapFab, frag, pair(response.offersPlain));
    }


    /**
     * Groups offers two at a time, in order, with x always equal to i + 1. For example, five
     * offers give (o0,o1), (o2,o3), (o4,null), so only the last pair can have a null right side. A
     * null or empty input gives an empty list.
     */
    private static ArrayList<Pair<List_Offer, List_Offer>> pair(List<List_Offer> offerList) {
        ArrayList<Pair<List_Offer, List_Offer>> linkedOffers = new ArrayList<>();
        if (offerList == null || offerList.isEmpty())
            return linkedOffers;

        int l = offerList.size();
        for (int i = 0, x = 1; i < l; i += 2, x += 2) {
            List_Offer left, right;
            left = offerList.get(i);
            right = x < l ? offerList.get(i + 1) : null;
            Pair<List_Offer, List_Offer> pairedOffers = new Pair<>(left, right);
            linkedOffers.add(pairedOffers);
        }
        return linkedOffers;
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        Frag_offers_v2 frag = fragWeak.get();
        if (frag == null)
            return null;
        return new Item_offers_adapter(frag.getActivity(), frag, items);
    }

    /**
     * Does nothing for a null or empty page, so nextOffset stays unchanged in that case. New rows
     * are pushed onto the end of the list, starting at the old row count.
     */
    public void appendOffers(List<List_Offer> offerList, int nextOffset) {
        if (offerList == null || offerList.isEmpty())
            return;
        if (items == null)
            items = new ArrayList<>();
        int oldL = items.size();
        items.addAll(pair(offerList));
        RecyclerView recyclerView = recyclerViewWeak.get();
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemRangeInserted(oldL, items.size() - oldL);
        // Stored after the insert so that the next scroll-triggered fetch sends this offset.
        this.nextOffset = nextOffset;
    }


    /**
     * Counts offers rather than rows by skipping null sides. For example, rows (a,b), (c,null)
     * give 3. This is the fallback paging offset.
     */
    private int offerCount() {
        int count = 0;
        if (items != null)
            for (Pair<List_Offer, List_Offer> p : items) {
                if (p.first != null) count++;
                if (p.second != null) count++;
            }
        return count;
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!usePagination)
                return;
            Frag_offers_v2 frag = fragWeak.get();
            if (frag == null) return;
            int visibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int itemCount = items != null ? items.size() : 0;
            // A fetch needs a non-empty list, the last visible row within the final two rows, more
            // results allowed by the filters, no fetch already running, and at least half of the
            // filters' count in rows. With count 20 and 10 rows, the last visible position must be
            // 8 or more.
            boolean canFetch = itemCount > 0 && visibleItemPosition >= (itemCount - 2)
                    && frag.getFilters().canFetchMore()
                    && !frag.isFetching
                    && itemCount >= frag.getFilters().count / 2;
            // A nextOffset of 0 or less falls back to the number of offers shown, not the number
            // of rows.
            if (canFetch)
                frag.fetchMore(nextOffset > 0 ? nextOffset : offerCount());
        }
    };
}
