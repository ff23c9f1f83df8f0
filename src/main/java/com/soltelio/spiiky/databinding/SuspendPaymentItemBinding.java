/*
 * Binds the views of the suspend_payment_item layout, whose root is a CardView, to typed fields so
 * callers reach two image views, two text views and the pay button without their own lookups.
 * inflate builds the view tree detached, adds it to the parent only on request, and hands the root
 * to bind. bind looks up each required child by id in a fixed order and either returns a fully
 * filled instance or throws, naming the first id it could not find.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class SuspendPaymentItemBinding implements ViewBinding {
  /**
   * The same CardView object is also exposed as giftCardCardView, so both fields always refer to
   * one view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView dotIV;

  @NonNull
  public final AppCompatTextView elaborationTV;

  @NonNull
  public final CardView giftCardCardView;

  @NonNull
  public final AppCompatImageView giftCardLogoIV;

  @NonNull
  public final AppCompatButton payBTN;

  @NonNull
  public final AppCompatTextView valueTV;

  private SuspendPaymentItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView dotIV, @NonNull AppCompatTextView elaborationTV,
      @NonNull CardView giftCardCardView, @NonNull AppCompatImageView giftCardLogoIV,
      @NonNull AppCompatButton payBTN, @NonNull AppCompatTextView valueTV) {
    this.rootView = rootView;
    this.dotIV = dotIV;
    this.elaborationTV = elaborationTV;
    this.giftCardCardView = giftCardCardView;
    this.giftCardLogoIV = giftCardLogoIV;
    this.payBTN = payBTN;
    this.valueTV = valueTV;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater lets a non-null parent supply layout params without attaching
   * the view. The view is then added only when attachToParent is true, in which case parent must
   * be non-null.
   */
  @NonNull
  public static SuspendPaymentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suspend_payment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuspendPaymentItemBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // Each lookup sets id before searching, so a break leaves the id of the first missing view;
    // views after it are never searched.
    missingId: {
      id = R.id.dot_IV;
      AppCompatImageView dotIV = ViewBindings.findChildViewById(rootView, id);
      if (dotIV == null) {
        break missingId;
      }

      id = R.id.elaboration_TV;
      AppCompatTextView elaborationTV = ViewBindings.findChildViewById(rootView, id);
      if (elaborationTV == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly. A root that is not a CardView throws
      // ClassCastException here, after dot_IV and elaboration_TV have been checked.
      CardView giftCardCardView = (CardView) rootView;

      id = R.id.gift_card_logo_IV;
      AppCompatImageView giftCardLogoIV = ViewBindings.findChildViewById(rootView, id);
      if (giftCardLogoIV == null) {
        break missingId;
      }

      id = R.id.pay_BTN;
      AppCompatButton payBTN = ViewBindings.findChildViewById(rootView, id);
      if (payBTN == null) {
        break missingId;
      }

      id = R.id.value_TV;
      AppCompatTextView valueTV = ViewBindings.findChildViewById(rootView, id);
      if (valueTV == null) {
        break missingId;
      }

      return new SuspendPaymentItemBinding((CardView) rootView, dotIV, elaborationTV,
          giftCardCardView, giftCardLogoIV, payBTN, valueTV);
    }
    // If dot_IV exists but elaboration_TV does not, id holds R.id.elaboration_TV here, and
    // getResourceName turns it into a package:id/elaboration_TV name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
