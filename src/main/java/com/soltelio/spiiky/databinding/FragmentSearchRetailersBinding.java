/*
 * Binds the retailer search layout's CoordinatorLayout root and twelve children into typed final
 * fields. inflate loads R.layout.fragment_search_retailers and passes the root to bind. bind
 * resolves the ids in field order and constructs the object only after all of them succeed;
 * otherwise it throws a NullPointerException naming the first absent resource. emptyPlaces is held
 * as an EmptyBinding created from its found view, the same nested binding type
 * FragmentLoyaltyWalletBinding uses for its empty field.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.soltelio.spiiky.R;

@SuppressWarnings("all")
public final class FragmentSearchRetailersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnFilter;

  @NonNull
  public final AppCompatEditText editKeywords;

  @NonNull
  public final AppCompatEditText editPlace;

  /**
   * Nested binding object made in bind from the view under R.id.emptyPlaces, not a View; the
   * underlying views are reached through it.
   */
  @NonNull
  public final EmptyBinding emptyPlaces;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final AppCompatImageView homeImgBack;

  @NonNull
  public final LinearLayout layoutFiltersLocal;

  @NonNull
  public final ConstraintLayout layoutPlace;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * recycler and recyclerSuggestions are distinct lists resolved by different ids. Because they
   * share a type, swapped ids in the layout would not fail in bind but would silently swap the
   * fields.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerSuggestions;

  /**
   * Declared as an image view; the element under R.id.textNearMe must be one, or the assignment in
   * bind throws a ClassCastException.
   */
  @NonNull
  public final AppCompatImageView textNearMe;

  /**
   * Only bind invokes this, after all twelve lookups have returned non-null.
   */
  private FragmentSearchRetailersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnFilter, @NonNull AppCompatEditText editKeywords,
      @NonNull AppCompatEditText editPlace, @NonNull EmptyBinding emptyPlaces,
      @NonNull AppBarLayout header, @NonNull AppCompatImageView homeImgBack,
      @NonNull LinearLayout layoutFiltersLocal, @NonNull ConstraintLayout layoutPlace,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView recycler,
      @NonNull RecyclerView recyclerSuggestions, @NonNull AppCompatImageView textNearMe) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.editKeywords = editKeywords;
    this.editPlace = editPlace;
    this.emptyPlaces = emptyPlaces;
    this.header = header;
    this.homeImgBack = homeImgBack;
    this.layoutFiltersLocal = layoutFiltersLocal;
    this.layoutPlace = layoutPlace;
    this.nestedScrollView = nestedScrollView;
    this.recycler = recycler;
    this.recyclerSuggestions = recyclerSuggestions;
    this.textNearMe = textNearMe;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchRetailersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchRetailersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout parameters; attaching happens through addView below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_retailers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchRetailersBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Example: btnFilter, editKeywords and editPlace are found but R.id.emptyPlaces matches
    // nothing. The block is left with id equal to R.id.emptyPlaces, and EmptyBinding.bind is never
    // called.
    missingId: {
      id = R.id.btnFilter;
      AppCompatButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.editKeywords;
      AppCompatEditText editKeywords = ViewBindings.findChildViewById(rootView, id);
      if (editKeywords == null) {
        break missingId;
      }

      id = R.id.editPlace;
      AppCompatEditText editPlace = ViewBindings.findChildViewById(rootView, id);
      if (editPlace == null) {
        break missingId;
      }

      id = R.id.emptyPlaces;
      View emptyPlaces = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaces == null) {
        break missingId;
      }
      // Runs before header and the later views are looked up, so a failure inside
      // EmptyBinding.bind surfaces before those ids are checked.
      EmptyBinding binding_emptyPlaces = EmptyBinding.bind(emptyPlaces);

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.homeImgBack;
      AppCompatImageView homeImgBack = ViewBindings.findChildViewById(rootView, id);
      if (homeImgBack == null) {
        break missingId;
      }

      id = R.id.layoutFiltersLocal;
      LinearLayout layoutFiltersLocal = ViewBindings.findChildViewById(rootView, id);
      if (layoutFiltersLocal == null) {
        break missingId;
      }

      id = R.id.layoutPlace;
      ConstraintLayout layoutPlace = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlace == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recyclerSuggestions;
      RecyclerView recyclerSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSuggestions == null) {
        break missingId;
      }

      id = R.id.textNearMe;
      AppCompatImageView textNearMe = ViewBindings.findChildViewById(rootView, id);
      if (textNearMe == null) {
        break missingId;
      }

      // Casting to CoordinatorLayout requires that root type; any other root throws a
      // ClassCastException here.
      return new FragmentSearchRetailersBinding((CoordinatorLayout) rootView, btnFilter, editKeywords,
          editPlace, binding_emptyPlaces, header, homeImgBack, layoutFiltersLocal, layoutPlace,
          nestedScrollView, recycler, recyclerSuggestions, textNearMe);
    }
    // Translates the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
