/*
 * Gives typed access to the views of the orders_picker layout: three text views, a RecyclerView
 * and a LinearLayoutCompat, all under a LinearLayoutCompat root. Both inflate overloads build the
 * tree and hand its root to bind. bind finds each child by ID and then either constructs the
 * binding or throws, naming the first ID it could not find.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class OrdersPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView allTextView;

  @NonNull
  public final AppCompatTextView cashbackTextView;

  @NonNull
  public final AppCompatTextView offerTextView;

  /**
   * Handed over as found; this class sets no adapter or layout manager on it, so that is left to
   * the caller.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayoutCompat searchTypeFilterLayout;

  private OrdersPickerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView allTextView, @NonNull AppCompatTextView cashbackTextView,
      @NonNull AppCompatTextView offerTextView, @NonNull RecyclerView recycler,
      @NonNull LinearLayoutCompat searchTypeFilterLayout) {
    this.rootView = rootView;
    this.allTextView = allTextView;
    this.cashbackTextView = cashbackTextView;
    this.offerTextView = offerTextView;
    this.recycler = recycler;
    this.searchTypeFilterLayout = searchTypeFilterLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is not attached, so the
   * caller must place it somewhere itself.
   */
  @NonNull
  public static OrdersPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrdersPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps attaching under this method's control, while parent, when given, still supplies
    // layout params.
    View root = inflater.inflate(R.layout.orders_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrdersPickerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // If allTextView and cashbackTextView are found but offerTextView is not, the break leaves id
    // at R.id.offerTextView, and the recycler and layout are never searched.
    missingId: {
      id = R.id.allTextView;
      AppCompatTextView allTextView = ViewBindings.findChildViewById(rootView, id);
      if (allTextView == null) {
        break missingId;
      }

      id = R.id.cashbackTextView;
      AppCompatTextView cashbackTextView = ViewBindings.findChildViewById(rootView, id);
      if (cashbackTextView == null) {
        break missingId;
      }

      id = R.id.offerTextView;
      AppCompatTextView offerTextView = ViewBindings.findChildViewById(rootView, id);
      if (offerTextView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.search_type_filter_layout;
      LinearLayoutCompat searchTypeFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchTypeFilterLayout == null) {
        break missingId;
      }

      // The root cast comes last, after all five lookups, so a root of another type fails with
      // ClassCastException only when every child exists.
      return new OrdersPickerBinding((LinearLayoutCompat) rootView, allTextView, cashbackTextView,
          offerTextView, recycler, searchTypeFilterLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
