/*
 * Gives typed, non-null access to the views of the smart gift card wallet layout: its add button,
 * credit detail text and toggle, count and value texts, item list, scroll view and empty-state
 * area. inflate builds the tree from R.layout.fragment_smart_gift_card_wallet and hands it
 * straight to bind. bind finds each required child by id and throws on the first one it cannot
 * find. Every reference is final and set once by the private constructor, so instances come only
 * from inflate or bind.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class FragmentSmartGiftCardWalletBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to LinearLayout; it stays private and is exposed
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnAddGiftCard;

  @NonNull
  public final AppCompatTextView creditDetailTV;

  /**
   * Holds the included empty-state layout as its own binding rather than a raw View, so its inner
   * views are reached through it.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final LinearLayout layoutExpandToggle;

  @NonNull
  public final AppCompatImageView showCreditDetailBTN;

  @NonNull
  public final AppCompatTextView smartGiftCardWalletCountTV;

  @NonNull
  public final RecyclerView smartGiftCardWalletItemRV;

  @NonNull
  public final NestedScrollView smartGiftCardWalletNSV;

  @NonNull
  public final AppCompatTextView smartGiftCardWalletValueTV;

  /**
   * Private, so every instance comes from bind, which passes only views it has already checked for
   * null.
   */
  private FragmentSmartGiftCardWalletBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnAddGiftCard, @NonNull AppCompatTextView creditDetailTV,
      @NonNull EmptyBinding empty, @NonNull FrameLayout emptyContainer,
      @NonNull LinearLayout layoutExpandToggle, @NonNull AppCompatImageView showCreditDetailBTN,
      @NonNull AppCompatTextView smartGiftCardWalletCountTV,
      @NonNull RecyclerView smartGiftCardWalletItemRV,
      @NonNull NestedScrollView smartGiftCardWalletNSV,
      @NonNull AppCompatTextView smartGiftCardWalletValueTV) {
    this.rootView = rootView;
    this.btnAddGiftCard = btnAddGiftCard;
    this.creditDetailTV = creditDetailTV;
    this.empty = empty;
    this.emptyContainer = emptyContainer;
    this.layoutExpandToggle = layoutExpandToggle;
    this.showCreditDetailBTN = showCreditDetailBTN;
    this.smartGiftCardWalletCountTV = smartGiftCardWalletCountTV;
    this.smartGiftCardWalletItemRV = smartGiftCardWalletItemRV;
    this.smartGiftCardWalletNSV = smartGiftCardWalletNSV;
    this.smartGiftCardWalletValueTV = smartGiftCardWalletValueTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartGiftCardWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is detached, and its own layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartGiftCardWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and parent only supplies layout params for the
    // root. Attaching is done below by hand, so a caller passing attachToParent true must also
    // pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_smart_gift_card_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the root is already in the parent by the time the child
    // lookups are checked.
    return bind(root);
  }

  @NonNull
  public static FragmentSmartGiftCardWalletBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each step sets id first, then breaks out on null. The checks run in field order, so only the
    // first missing view is reported: if both creditDetailTV and empty are absent, the message
    // names creditDetailTV.
    missingId: {
      id = R.id.btnAddGiftCard;
      // findChildViewById searches the views below rootView and skips rootView itself.
      AppCompatTextView btnAddGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGiftCard == null) {
        break missingId;
      }

      id = R.id.creditDetailTV;
      AppCompatTextView creditDetailTV = ViewBindings.findChildViewById(rootView, id);
      if (creditDetailTV == null) {
        break missingId;
      }

      id = R.id.empty;
      // The include is found as a plain View and only then wrapped, because the field keeps a
      // binding, not the view.
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.layoutExpandToggle;
      LinearLayout layoutExpandToggle = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpandToggle == null) {
        break missingId;
      }

      id = R.id.showCreditDetailBTN;
      AppCompatImageView showCreditDetailBTN = ViewBindings.findChildViewById(rootView, id);
      if (showCreditDetailBTN == null) {
        break missingId;
      }

      id = R.id.smartGiftCardWalletCountTV;
      AppCompatTextView smartGiftCardWalletCountTV = ViewBindings.findChildViewById(rootView, id);
      if (smartGiftCardWalletCountTV == null) {
        break missingId;
      }

      id = R.id.smartGiftCardWalletItemRV;
      RecyclerView smartGiftCardWalletItemRV = ViewBindings.findChildViewById(rootView, id);
      if (smartGiftCardWalletItemRV == null) {
        break missingId;
      }

      id = R.id.smartGiftCardWalletNSV;
      NestedScrollView smartGiftCardWalletNSV = ViewBindings.findChildViewById(rootView, id);
      if (smartGiftCardWalletNSV == null) {
        break missingId;
      }

      id = R.id.smartGiftCardWalletValueTV;
      AppCompatTextView smartGiftCardWalletValueTV = ViewBindings.findChildViewById(rootView, id);
      if (smartGiftCardWalletValueTV == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the root of the layout to
      // be a LinearLayout; any other type throws ClassCastException here.
      return new FragmentSmartGiftCardWalletBinding((LinearLayout) rootView, btnAddGiftCard,
          creditDetailTV, binding_empty, emptyContainer, layoutExpandToggle, showCreditDetailBTN,
          smartGiftCardWalletCountTV, smartGiftCardWalletItemRV, smartGiftCardWalletNSV,
          smartGiftCardWalletValueTV);
    }
    // Reached only through a break. getResourceName turns the failing id into its full resource
    // name, so a missing add button gives a message ending in id/btnAddGiftCard.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports that a view the fields declare as non-null could not be
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
