/*
 * Gives typed access to the views of the lounge_item layout: appCompatTextView,
 * appCompatTextView2, expiryDateTV, two image views, a LinearLayoutCompat and the root CardView.
 * inflate builds the tree and passes its root to bind; bind looks up six child IDs in order and
 * throws with the first one missing. The seventh field, loungeCV, is not looked up at all but
 * taken from the root itself.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class LoungeItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final AppCompatTextView expiryDateTV;

  @NonNull
  public final AppCompatImageView imageCheck;

  @NonNull
  public final AppCompatImageView imgMerchantLogo;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  /**
   * Refers to the same object as rootView; both are set from the one root passed to bind.
   */
  @NonNull
  public final CardView loungeCV;

  private LoungeItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView appCompatTextView,
      @NonNull AppCompatTextView appCompatTextView2, @NonNull AppCompatTextView expiryDateTV,
      @NonNull AppCompatImageView imageCheck, @NonNull AppCompatImageView imgMerchantLogo,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull CardView loungeCV) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView2 = appCompatTextView2;
    this.expiryDateTV = expiryDateTV;
    this.imageCheck = imageCheck;
    this.imgMerchantLogo = imgMerchantLogo;
    this.linearLayoutCompat = linearLayoutCompat;
    this.loungeCV = loungeCV;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoungeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; with attachToParent true the code adds the view
    // itself, so parent cannot be null then.
    View root = inflater.inflate(R.layout.lounge_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoungeItemBinding bind(@NonNull View rootView) {
    int id;
    // Before each search the ID goes into id, so breaking out of this block carries the missing
    // view's ID to the message; if imgMerchantLogo is absent, the exception names
    // R.id.imgMerchantLogo.
    missingId: {
      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.appCompatTextView2;
      AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.expiryDateTV;
      AppCompatTextView expiryDateTV = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateTV == null) {
        break missingId;
      }

      id = R.id.imageCheck;
      AppCompatImageView imageCheck = ViewBindings.findChildViewById(rootView, id);
      if (imageCheck == null) {
        break missingId;
      }

      id = R.id.imgMerchantLogo;
      AppCompatImageView imgMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgMerchantLogo == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      // No lookup here: loungeCV is the root view itself, so it can never be missing, but this
      // cast and the one below throw ClassCastException when the root is not a CardView.
      CardView loungeCV = (CardView) rootView;

      return new LoungeItemBinding((CardView) rootView, appCompatTextView, appCompatTextView2,
          expiryDateTV, imageCheck, imgMerchantLogo, linearLayoutCompat, loungeCV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
