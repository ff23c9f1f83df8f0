/*
 * Binds the content part of a wallet item to typed fields: a ConstraintLayout with nine
 * LinearLayoutCompat rows, a button, two image views, a rating bar, a separator and six text
 * views. It has no inflate method. The shown callers, WalletLocalItemBinding and
 * WalletLocalItemDetailFragmentBinding, first find the child view carrying the content id in their
 * own layout and pass it to bind, so both outer bindings share this class. bind searches that view
 * for twenty required ids in a fixed order and returns a filled instance or throws, naming the
 * first id not found.
 */
package com.soltelio.spiiky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class WalletLocalItemContentBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ConstraintLayout. It is the content child of the
   * outer layout, not the outer root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * actionExtend through actionViewCoupon are typed as LinearLayoutCompat, so each id must sit on
   * a view of that class or a subclass of it.
   */
  @NonNull
  public final LinearLayoutCompat actionExtend;

  @NonNull
  public final LinearLayoutCompat actionFidelityInstructions;

  @NonNull
  public final LinearLayoutCompat actionMarkUsed;

  @NonNull
  public final LinearLayoutCompat actionPay;

  @NonNull
  public final LinearLayoutCompat actionRemove;

  @NonNull
  public final LinearLayoutCompat actionReview;

  @NonNull
  public final LinearLayoutCompat actionShowPdf;

  @NonNull
  public final LinearLayoutCompat actionViewCoupon;

  @NonNull
  public final LinearLayoutCompat actionsLayout;

  @NonNull
  public final AppCompatButton btnUnlock;

  @NonNull
  public final AppCompatImageView iconMore;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatRatingBar rating;

  /**
   * Typed as plain View, so any widget carrying the separator id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView textDaysLeft;

  @NonNull
  public final AppCompatTextView textOfferTitle;

  @NonNull
  public final AppCompatTextView textOwner;

  @NonNull
  public final AppCompatTextView textPrice;

  @NonNull
  public final AppCompatTextView textPriceOld;

  @NonNull
  public final AppCompatTextView textUsableUntil;

  /**
   * Private, so instances come only from bind, which supplies every argument after checking it is
   * non-null.
   */
  private WalletLocalItemContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat actionExtend,
      @NonNull LinearLayoutCompat actionFidelityInstructions,
      @NonNull LinearLayoutCompat actionMarkUsed, @NonNull LinearLayoutCompat actionPay,
      @NonNull LinearLayoutCompat actionRemove, @NonNull LinearLayoutCompat actionReview,
      @NonNull LinearLayoutCompat actionShowPdf, @NonNull LinearLayoutCompat actionViewCoupon,
      @NonNull LinearLayoutCompat actionsLayout, @NonNull AppCompatButton btnUnlock,
      @NonNull AppCompatImageView iconMore, @NonNull AppCompatImageView image,
      @NonNull AppCompatRatingBar rating, @NonNull View separator,
      @NonNull AppCompatTextView textDaysLeft, @NonNull AppCompatTextView textOfferTitle,
      @NonNull AppCompatTextView textOwner, @NonNull AppCompatTextView textPrice,
      @NonNull AppCompatTextView textPriceOld, @NonNull AppCompatTextView textUsableUntil) {
    this.rootView = rootView;
    this.actionExtend = actionExtend;
    this.actionFidelityInstructions = actionFidelityInstructions;
    this.actionMarkUsed = actionMarkUsed;
    this.actionPay = actionPay;
    this.actionRemove = actionRemove;
    this.actionReview = actionReview;
    this.actionShowPdf = actionShowPdf;
    this.actionViewCoupon = actionViewCoupon;
    this.actionsLayout = actionsLayout;
    this.btnUnlock = btnUnlock;
    this.iconMore = iconMore;
    this.image = image;
    this.rating = rating;
    this.separator = separator;
    this.textDaysLeft = textDaysLeft;
    this.textOfferTitle = textOfferTitle;
    this.textOwner = textOwner;
    this.textPrice = textPrice;
    this.textPriceOld = textPriceOld;
    this.textUsableUntil = textUsableUntil;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups search the descendants of rootView, which is the content child located by an outer
   * binding. The view's type is taken from the variable it is assigned to, so a found view of the
   * wrong class throws ClassCastException rather than being reported as missing.
   */
  @NonNull
  public static WalletLocalItemContentBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // The order of the checks below fixes which id is reported. If only text_price and
    // text_usable_until were absent, id stops at R.id.text_price and the message names that one.
    missingId: {
      id = R.id.action_extend;
      LinearLayoutCompat actionExtend = ViewBindings.findChildViewById(rootView, id);
      if (actionExtend == null) {
        break missingId;
      }

      id = R.id.action_fidelity_instructions;
      LinearLayoutCompat actionFidelityInstructions = ViewBindings.findChildViewById(rootView, id);
      if (actionFidelityInstructions == null) {
        break missingId;
      }

      id = R.id.action_markUsed;
      LinearLayoutCompat actionMarkUsed = ViewBindings.findChildViewById(rootView, id);
      if (actionMarkUsed == null) {
        break missingId;
      }

      id = R.id.action_pay;
      LinearLayoutCompat actionPay = ViewBindings.findChildViewById(rootView, id);
      if (actionPay == null) {
        break missingId;
      }

      id = R.id.action_remove;
      LinearLayoutCompat actionRemove = ViewBindings.findChildViewById(rootView, id);
      if (actionRemove == null) {
        break missingId;
      }

      id = R.id.action_review;
      LinearLayoutCompat actionReview = ViewBindings.findChildViewById(rootView, id);
      if (actionReview == null) {
        break missingId;
      }

      id = R.id.action_show_pdf;
      LinearLayoutCompat actionShowPdf = ViewBindings.findChildViewById(rootView, id);
      if (actionShowPdf == null) {
        break missingId;
      }

      id = R.id.action_view_coupon;
      LinearLayoutCompat actionViewCoupon = ViewBindings.findChildViewById(rootView, id);
      if (actionViewCoupon == null) {
        break missingId;
      }

      // actionsLayout is checked after the eight action rows, so if it is missing, that is
      // reported only when all of them were found.
      id = R.id.actions_layout;
      LinearLayoutCompat actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.btn_unlock;
      AppCompatButton btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.iconMore;
      AppCompatImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      // This id belongs to the Places library, so a view in the content markup must carry it for
      // bind to succeed.
      id = com.google.android.libraries.places.R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rating;
      AppCompatRatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text_days_left;
      AppCompatTextView textDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (textDaysLeft == null) {
        break missingId;
      }

      id = R.id.text_offerTitle;
      AppCompatTextView textOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (textOfferTitle == null) {
        break missingId;
      }

      id = R.id.text_owner;
      AppCompatTextView textOwner = ViewBindings.findChildViewById(rootView, id);
      if (textOwner == null) {
        break missingId;
      }

      id = R.id.text_price;
      AppCompatTextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_price_old;
      AppCompatTextView textPriceOld = ViewBindings.findChildViewById(rootView, id);
      if (textPriceOld == null) {
        break missingId;
      }

      id = R.id.text_usable_until;
      AppCompatTextView textUsableUntil = ViewBindings.findChildViewById(rootView, id);
      if (textUsableUntil == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens last, so a root of another class fails only after all
      // twenty children were found.
      return new WalletLocalItemContentBinding((ConstraintLayout) rootView, actionExtend,
          actionFidelityInstructions, actionMarkUsed, actionPay, actionRemove, actionReview,
          actionShowPdf, actionViewCoupon, actionsLayout, btnUnlock, iconMore, image, rating,
          separator, textDaysLeft, textOfferTitle, textOwner, textPrice, textPriceOld,
          textUsableUntil);
    }
    // This is reached only through a break. id still holds the last id assigned, which is the one
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
