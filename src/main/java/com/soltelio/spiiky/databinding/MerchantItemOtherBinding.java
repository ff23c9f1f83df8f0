/*
 * Wraps the merchant_item_other layout, whose only bound view is its CardView root, exposed both
 * through getRoot and as addOtherCardView.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.soltelio.spiiky.R;

public final class MerchantItemOtherBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView addOtherCardView;

  private MerchantItemOtherBinding(@NonNull CardView rootView,
      @NonNull CardView addOtherCardView) {
    this.rootView = rootView;
    this.addOtherCardView = addOtherCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MerchantItemOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.merchant_item_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MerchantItemOtherBinding bind(@NonNull View rootView) {
    // With no children to look up, bind's only checks are this explicit null test and the cast
    // below, which throws ClassCastException for a non-CardView root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CardView addOtherCardView = (CardView) rootView;

    return new MerchantItemOtherBinding((CardView) rootView, addOtherCardView);
  }
}
