/*
 * Holds typed references to the views of the categories picker layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and passes its root to
 * bind. Callers may also call bind directly on a root they already have. bind looks up each
 * required child by id in a fixed order and builds the binding only when every lookup succeeds.
 * Otherwise it throws, so a constructed binding never holds a null field.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/** A view binding class for the layout fragment_categories_picker.xml. */
@SuppressWarnings("unused")
public final class FragmentCategoriesPickerBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object is also exposed as fragOffersV2PopoverCategories.
   */
  @NonNull
  private final RelativeLayout rootView;

  /** The view with ID frag_offers_v2__btn_reset_categories. */
  @NonNull
  public final AppCompatButton fragOffersV2BtnResetCategories;

  /** The view with ID frag_offers_v2__loader_categories. */
  @NonNull
  public final MaterialProgressBar fragOffersV2LoaderCategories;

  /** The view with ID frag_offers_v2__popover_categories. */
  @NonNull
  public final RelativeLayout fragOffersV2PopoverCategories;

  /** The view with ID frag_offers_v2__popover_categories__recycler. */
  @NonNull
  public final RecyclerView fragOffersV2PopoverCategoriesRecycler;

  /** The view with ID frag_offers_v2__popover_categories__recycler_subcat. */
  @NonNull
  public final RecyclerView fragOffersV2PopoverCategoriesRecyclerSubcat;

  /** The view with ID frag_offers_v2__popover_categories__switcher. */
  @NonNull
  public final ViewSwitcher fragOffersV2PopoverCategoriesSwitcher;

  /** The view with ID icon_back. */
  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * Private so instances come only from bind, which passes every argument only after it has been
   * found.
   */
  private FragmentCategoriesPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton fragOffersV2BtnResetCategories,
      @NonNull MaterialProgressBar fragOffersV2LoaderCategories,
      @NonNull RelativeLayout fragOffersV2PopoverCategories,
      @NonNull RecyclerView fragOffersV2PopoverCategoriesRecycler,
      @NonNull RecyclerView fragOffersV2PopoverCategoriesRecyclerSubcat,
      @NonNull ViewSwitcher fragOffersV2PopoverCategoriesSwitcher,
      @NonNull AppCompatImageView iconBack) {
    this.rootView = rootView;
    this.fragOffersV2BtnResetCategories = fragOffersV2BtnResetCategories;
    this.fragOffersV2LoaderCategories = fragOffersV2LoaderCategories;
    this.fragOffersV2PopoverCategories = fragOffersV2PopoverCategories;
    this.fragOffersV2PopoverCategoriesRecycler = fragOffersV2PopoverCategoriesRecycler;
    this.fragOffersV2PopoverCategoriesRecyclerSubcat = fragOffersV2PopoverCategoriesRecyclerSubcat;
    this.fragOffersV2PopoverCategoriesSwitcher = fragOffersV2PopoverCategoriesSwitcher;
    this.iconBack = iconBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentCategoriesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a parent; the
    // three-argument form is needed when those matter.
    return inflate(inflater, null, false);
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentCategoriesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent is used only to build layout params and inflate returns
    // the layout root rather than the parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_categories_picker, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since parent is dereferenced
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds a new instance of this view binding to an existing root view. */
  @NonNull
  public static FragmentCategoriesPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labelled block sends every failed lookup to the single error path below with id still
    // holding the id just searched. Because id is reassigned before each lookup, the reported name
    // is always the first missing view in this order, even when several are missing.
    missingId: {
      id = R.id.frag_offers_v2__btn_reset_categories;
      AppCompatButton fragOffersV2BtnResetCategories = ViewBindings.findChildViewById(rootView, id);
      if (fragOffersV2BtnResetCategories == null) {
        break missingId;
      }

      id = R.id.frag_offers_v2__loader_categories;
      MaterialProgressBar fragOffersV2LoaderCategories = ViewBindings.findChildViewById(rootView, id);
      if (fragOffersV2LoaderCategories == null) {
        break missingId;
      }

      // Not looked up: the popover field is the root itself, so no null check is needed, but this
      // cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout fragOffersV2PopoverCategories = (RelativeLayout) rootView;

      id = R.id.frag_offers_v2__popover_categories__recycler;
      RecyclerView fragOffersV2PopoverCategoriesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragOffersV2PopoverCategoriesRecycler == null) {
        break missingId;
      }

      id = R.id.frag_offers_v2__popover_categories__recycler_subcat;
      RecyclerView fragOffersV2PopoverCategoriesRecyclerSubcat = ViewBindings.findChildViewById(rootView, id);
      if (fragOffersV2PopoverCategoriesRecyclerSubcat == null) {
        break missingId;
      }

      id = R.id.frag_offers_v2__popover_categories__switcher;
      ViewSwitcher fragOffersV2PopoverCategoriesSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (fragOffersV2PopoverCategoriesSwitcher == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new FragmentCategoriesPickerBinding((RelativeLayout) rootView,
          fragOffersV2BtnResetCategories, fragOffersV2LoaderCategories, fragOffersV2PopoverCategories,
          fragOffersV2PopoverCategoriesRecycler, fragOffersV2PopoverCategoriesRecyclerSubcat,
          fragOffersV2PopoverCategoriesSwitcher, iconBack);
    }
    // For example, if only icon_back is absent, id still holds R.id.icon_back here, and the
    // message ends with that id's resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
