/*
 * Binds the home offers screen, rooted in a CoordinatorLayout, to typed fields for its search
 * inputs, buttons, app bar, scroll container, two RecyclerViews and an included layout. Both
 * inflate overloads create the view tree and delegate to bind, which resolves the fifteen children
 * in a fixed order and throws on the first absent one. The included layout is the one child not
 * held as a plain view: it is wrapped in its own EmptyBinding, so callers go through that nested
 * binding to reach it.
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

public final class HomeOffersFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnFilter;

  @NonNull
  public final AppCompatImageView btnMap;

  @NonNull
  public final AppCompatImageView btnOrder;

  @NonNull
  public final AppCompatImageView btnOrderCard;

  @NonNull
  public final AppCompatEditText editKeywords;

  @NonNull
  public final AppCompatEditText editPlace;

  /**
   * Holds what EmptyBinding.bind returns for the view found under R.id.emptyPlaces, not that view
   * itself.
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

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RecyclerView recyclerSuggestions;

  /**
   * Looked up under R.id.text_near_me, an id spelled differently from this field, and typed as an
   * image view.
   */
  @NonNull
  public final AppCompatImageView textNearMe;

  private HomeOffersFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnFilter, @NonNull AppCompatImageView btnMap,
      @NonNull AppCompatImageView btnOrder, @NonNull AppCompatImageView btnOrderCard,
      @NonNull AppCompatEditText editKeywords, @NonNull AppCompatEditText editPlace,
      @NonNull EmptyBinding emptyPlaces, @NonNull AppBarLayout header,
      @NonNull AppCompatImageView homeImgBack, @NonNull LinearLayout layoutFiltersLocal,
      @NonNull ConstraintLayout layoutPlace, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerSuggestions,
      @NonNull AppCompatImageView textNearMe) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnMap = btnMap;
    this.btnOrder = btnOrder;
    this.btnOrderCard = btnOrderCard;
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
  public static HomeOffersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false builds the root without any parent's layout params and
    // attaches it nowhere; getRoot() is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeOffersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-specific layout params yet
    // returns the layout root for bind; attachToParent true requires a non-null parent, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.home_offers_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeOffersFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.btnFilter;
      // The lookup's return type follows the variable, so a view with this id of another class
      // throws ClassCastException here rather than breaking out.
      AppCompatButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btnMap;
      AppCompatImageView btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.btnOrder;
      AppCompatImageView btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.btnOrderCard;
      AppCompatImageView btnOrderCard = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderCard == null) {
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
      // Fetched as a plain View because only its presence is checked here; typed access comes from
      // the nested binding built next.
      View emptyPlaces = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaces == null) {
        break missingId;
      }
      // This nested bind runs right after the null check, before header and the later ids are
      // looked up, so it happens even when a later lookup then fails.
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

      id = R.id.text_near_me;
      AppCompatImageView textNearMe = ViewBindings.findChildViewById(rootView, id);
      if (textNearMe == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all fifteen lookups pass, so a layout
      // with another root type fails with ClassCastException rather than the missing-view message.
      // The nested binding, not the raw view, goes to the constructor.
      return new HomeOffersFragmentBinding((CoordinatorLayout) rootView, btnFilter, btnMap, btnOrder,
          btnOrderCard, editKeywords, editPlace, binding_emptyPlaces, header, homeImgBack,
          layoutFiltersLocal, layoutPlace, nestedScrollView, recycler, recyclerSuggestions,
          textNearMe);
    }
    // Example: with editPlace absent, the five earlier lookups pass, id stays at R.id.editPlace,
    // and emptyPlaces and everything after it are never checked; the message names editPlace
    // alone, with a resource name of the form package:id/editPlace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
