/*
 * Gives typed access to the loyalty_wallet_item layout: a text view, two buttons and an image view
 * inside a CardView root. inflate builds the tree and passes its root to bind; bind can also wrap
 * a tree built elsewhere. The root is cast before any child is searched, so a wrong root type
 * fails before a missing child would.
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

public final class LoyaltyWalletItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, exposed publicly under this name.
   */
  @NonNull
  public final CardView loyaltyCardView;

  @NonNull
  public final AppCompatTextView loyaltyCodeTV;

  @NonNull
  public final AppCompatButton noteBTN;

  @NonNull
  public final AppCompatButton photoBTN;

  @NonNull
  public final AppCompatImageView qrcodeIV;

  private LoyaltyWalletItemBinding(@NonNull CardView rootView, @NonNull CardView loyaltyCardView,
      @NonNull AppCompatTextView loyaltyCodeTV, @NonNull AppCompatButton noteBTN,
      @NonNull AppCompatButton photoBTN, @NonNull AppCompatImageView qrcodeIV) {
    this.rootView = rootView;
    this.loyaltyCardView = loyaltyCardView;
    this.loyaltyCodeTV = loyaltyCodeTV;
    this.noteBTN = noteBTN;
    this.photoBTN = photoBTN;
    this.qrcodeIV = qrcodeIV;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyWalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the addView below attaches it only when asked, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.loyalty_wallet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyWalletItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First step of bind: a root that is not a CardView throws ClassCastException here, ahead of
      // the four lookups.
      CardView loyaltyCardView = (CardView) rootView;

      // From here each ID is stored before its search, so on a null result id names the missing
      // view; with no noteBTN, the message names R.id.noteBTN.
      id = R.id.loyaltyCodeTV;
      AppCompatTextView loyaltyCodeTV = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCodeTV == null) {
        break missingId;
      }

      id = R.id.noteBTN;
      AppCompatButton noteBTN = ViewBindings.findChildViewById(rootView, id);
      if (noteBTN == null) {
        break missingId;
      }

      id = R.id.photoBTN;
      AppCompatButton photoBTN = ViewBindings.findChildViewById(rootView, id);
      if (photoBTN == null) {
        break missingId;
      }

      id = R.id.qrcodeIV;
      AppCompatImageView qrcodeIV = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeIV == null) {
        break missingId;
      }

      return new LoyaltyWalletItemBinding((CardView) rootView, loyaltyCardView, loyaltyCodeTV,
          noteBTN, photoBTN, qrcodeIV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
