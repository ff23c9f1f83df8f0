/*
 * Binds the wallet_list_item layout, a CardView holding a merchant logo image and a merchant text,
 * to typed fields. inflate creates the view tree detached, adds it to the parent only on request,
 * and passes the root to bind. bind looks up the logo and then the text, and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class WalletListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView imgMerchantLogo;

  @NonNull
  public final AppCompatTextView textMerchant;

  private WalletListItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView imgMerchantLogo, @NonNull AppCompatTextView textMerchant) {
    this.rootView = rootView;
    this.imgMerchantLogo = imgMerchantLogo;
    this.textMerchant = textMerchant;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wallet_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletListItemBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // Both views are required. A missing logo is reported even if the text is also missing,
    // because the search stops at the first failure.
    missingId: {
      id = R.id.img_merchant_logo;
      AppCompatImageView imgMerchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgMerchantLogo == null) {
        break missingId;
      }

      id = R.id.text_merchant;
      AppCompatTextView textMerchant = ViewBindings.findChildViewById(rootView, id);
      if (textMerchant == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a CardView; it
      // runs only after both children were found.
      return new WalletListItemBinding((CardView) rootView, imgMerchantLogo, textMerchant);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
