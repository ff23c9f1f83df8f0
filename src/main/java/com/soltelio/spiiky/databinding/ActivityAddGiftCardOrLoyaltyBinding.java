/*
 * Inflates the activity_add_gift_card_or_loyalty layout and holds typed references to six of its
 * views: three buttons, one linear container and two image views. Both inflate overloads end in
 * bind, which looks up each view under the root in a fixed order. bind builds the object through
 * the private constructor only when all six are found, so every field of an instance is set.
 * getRoot hands back the CoordinatorLayout root for the caller to display.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivityAddGiftCardOrLoyaltyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton addGiftCardBTN;

  @NonNull
  public final LinearLayoutCompat addLoyaltyLL;

  @NonNull
  public final AppCompatButton btnAddLoyalty;

  @NonNull
  public final AppCompatButton buyACardBTN;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatImageView logoIV;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityAddGiftCardOrLoyaltyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton addGiftCardBTN, @NonNull LinearLayoutCompat addLoyaltyLL,
      @NonNull AppCompatButton btnAddLoyalty, @NonNull AppCompatButton buyACardBTN,
      @NonNull AppCompatImageView iconBack, @NonNull AppCompatImageView logoIV) {
    this.rootView = rootView;
    this.addGiftCardBTN = addGiftCardBTN;
    this.addLoyaltyLL = addLoyaltyLL;
    this.btnAddLoyalty = btnAddLoyalty;
    this.buyACardBTN = buyACardBTN;
    this.iconBack = iconBack;
    this.logoIV = logoIV;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddGiftCardOrLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing; the caller must place getRoot() on screen
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddGiftCardOrLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while leaving
    // attachment to the next step.
    View root = inflater.inflate(R.layout.activity_add_gift_card_or_loyalty, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddGiftCardOrLoyaltyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the view that was missing.
    missingId: {
      id = R.id.addGiftCardBTN;
      AppCompatButton addGiftCardBTN = ViewBindings.findChildViewById(rootView, id);
      if (addGiftCardBTN == null) {
        break missingId;
      }

      id = R.id.addLoyaltyLL;
      LinearLayoutCompat addLoyaltyLL = ViewBindings.findChildViewById(rootView, id);
      if (addLoyaltyLL == null) {
        break missingId;
      }

      id = R.id.btnAddLoyalty;
      AppCompatButton btnAddLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLoyalty == null) {
        break missingId;
      }

      id = R.id.buyACardBTN;
      AppCompatButton buyACardBTN = ViewBindings.findChildViewById(rootView, id);
      if (buyACardBTN == null) {
        break missingId;
      }

      id = R.id.iconBack;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.logoIV;
      AppCompatImageView logoIV = ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; a root that is not a CoordinatorLayout fails
      // here with ClassCastException.
      return new ActivityAddGiftCardOrLoyaltyBinding((CoordinatorLayout) rootView,
          addGiftCardBTN, addLoyaltyLL, btnAddLoyalty, buyACardBTN, iconBack, logoIV);
    }
    // Example: if addLoyaltyLL is absent, id still holds R.id.addLoyaltyLL and its resource name
    // goes into the message, while addGiftCardBTN, found just before, is dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
