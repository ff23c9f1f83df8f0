/*
 * Gives typed access to a logo image view and two text views in the merchant_item layout, whose
 * root must be a CardView. inflate builds the tree and hands the root to bind; bind searches the
 * three child IDs in order and throws naming the first one absent.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class MerchantItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView logoIV;

  /**
   * Declared as plain TextView, so the layout may use any TextView subclass under this ID.
   */
  @NonNull
  public final TextView merchantDetailTextView;

  @NonNull
  public final AppCompatTextView merchantNameTextView;

  private MerchantItemBinding(@NonNull CardView rootView, @NonNull AppCompatImageView logoIV,
      @NonNull TextView merchantDetailTextView, @NonNull AppCompatTextView merchantNameTextView) {
    this.rootView = rootView;
    this.logoIV = logoIV;
    this.merchantDetailTextView = merchantDetailTextView;
    this.merchantNameTextView = merchantNameTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MerchantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView below does when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.merchant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MerchantItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so the exception after this block names the view that was
    // missing, for example R.id.merchantDetailTextView when only that one is absent.
    missingId: {
      id = R.id.logoIV;
      AppCompatImageView logoIV = ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      id = R.id.merchantDetailTextView;
      TextView merchantDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (merchantDetailTextView == null) {
        break missingId;
      }

      id = R.id.merchantNameTextView;
      AppCompatTextView merchantNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (merchantNameTextView == null) {
        break missingId;
      }

      return new MerchantItemBinding((CardView) rootView, logoIV, merchantDetailTextView,
          merchantNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
