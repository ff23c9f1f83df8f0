/*
 * Base presenter that takes a list of result items and connects it to a RecyclerView with a
 * vertical LinearLayoutManager. Null entries are filtered out first. It then either shows the list
 * with an adapter from the subclass, or hides it and asks the fragment to show its empty views.
 * The fragment and RecyclerView are held weakly, so every later use must handle them being gone.
 */
package com.soltelio.spiiky.Controllers;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Data.SearchV2Response;
import com.soltelio.spiiky.Fragments.Frag_offers_v2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ResultsPresenter<T> {
    WeakReference<Frag_offers_v2> fragWeak;
    WeakReference<RecyclerView> recyclerViewWeak;

    /**
     * Holds only the entries left after filtering. It stays null when the starting list is empty.
     */
    ArrayList<T> items;


    final LinearLayoutManager layoutManager;

    ResultsPresenter(RecyclerView recyclerView, List<T> list, SearchV2Response response, Frag_offers_v2 frag) {
        fragWeak = new WeakReference<>(frag);
        recyclerViewWeak = new WeakReference<>(recyclerView);
        layoutManager = new LinearLayoutManager(frag.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Clears any fling listener left on the view, such as a snap helper from an earlier
        // presenter.
        recyclerView.setOnFlingListener(null);

        list = excludeEmptyItems(list);

        if (list != null && !list.isEmpty()) {
            items = new ArrayList<>(list);
            recyclerView.setVisibility(View.VISIBLE);
            // createAdapter runs inside this constructor, before the subclass constructor body
            // runs, so it can use items but not fields that the subclass assigns in its
            // constructor.
            recyclerView.setAdapter(createAdapter());
            frag.hideEmptyViews();
        } else {
            recyclerView.setVisibility(View.GONE);
            frag.showEmptyViews(response);
        }
    }

    /**
     * Filter hook for excludeEmptyItems. By default only null counts as empty.
     */
    boolean isEmpty(T t) {
        return t == null;
    }

    /**
     * Returns a new list without the empty entries, or null when the input is null. The caller's
     * list is left unchanged.
     */
    List<T> excludeEmptyItems(List<T> list) {
        if (list == null)
            return null;
        ArrayList<T> res = new ArrayList<>();
        for (T t : list) {
            if (!isEmpty(t)) res.add(t);
        }
        return res;
    }

    abstract RecyclerView.Adapter createAdapter();
}
