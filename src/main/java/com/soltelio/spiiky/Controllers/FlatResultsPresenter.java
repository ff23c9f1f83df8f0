/*
 * Adapts the generic ResultsPresenter to a flat, single-section list of offers, building an
 * Item_offers_adapter over the presenter's shared items list. appendOffers adds to that same list
 * and notifies the adapter of only the new range, so rows already shown are not rebound. It relies
 * on the fragWeak, recyclerViewWeak and items fields set up in the base class.
 */
package com.soltelio.spiiky.Controllers;

import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Fragments.Frag_offers_v2;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FlatResultsPresenter extends ResultsPresenter<List_Offer> {

    @Override
    RecyclerView.Adapter createAdapter() {
        Frag_offers_v2 fragment = (Frag_offers_v2) this.fragWeak.get();
        if (fragment == null) return null;
        ArrayList<List_Offer> dataList = this.items;

        // The adapter receives the same list instance that appendOffers later grows, which is why
        // a range notification is enough after appending.
        return new Item_offers_adapter(fragment.getActivity(), fragment, dataList, 0);
    }

    public void appendOffers(List<List_Offer> offers) {
        if (offers == null || offers.isEmpty()) return;

        if (items == null) items = new ArrayList<>();

        final int originalCount = items.size();
        items.addAll(offers);

        RecyclerView recyclerView = recyclerViewWeak.get();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The range starts at the old size. For example, with 10 rows and 5 new offers,
            // positions 10 to 14 are reported as inserted.
            recyclerView.getAdapter().notifyItemRangeInserted(originalCount, offers.size());
        }
    }

    protected FlatResultsPresenter() {
        // All four base-class arguments are passed as null.
        super(null, null, null, null);
    }
}
