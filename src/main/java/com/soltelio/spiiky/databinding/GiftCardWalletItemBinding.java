/*
 * Holds typed references to the views of one gift card wallet list item, whose root is a
 * SwipeRevealLayout. Callers either inflate the layout through inflate, which hands the new root
 * to bind, or call bind on a root they already have. bind looks up the ten required children by id
 * and builds the instance only when every one is present. All fields are final and set once in the
 * private constructor, so a binding always points at the same views.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.soltelio.spiiky.R;

public final class GiftCardWalletItemBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final CardView archiveCardView;

  @NonNull
  public final AppCompatTextView currencySymbolTV;

  @NonNull
  public final AppCompatTextView expiryDateTitleTV;

  @NonNull
  public final RelativeLayout fabPay;

  @NonNull
  public final CardView giftCardCardView;

  @NonNull
  public final AppCompatTextView giftCardWalletExpiryDateTV;

  @NonNull
  public final AppCompatTextView giftCardWalletValueTV;

  @NonNull
  public final AppCompatButton noteBTN;

  @NonNull
  public final AppCompatTextView payTV;

  @NonNull
  public final AppCompatButton photoBTN;

  /**
   * Not looked up by id: bind casts the root itself, so this field and getRoot() return the same
   * SwipeRevealLayout.
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  private GiftCardWalletItemBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull CardView archiveCardView, @NonNull AppCompatTextView currencySymbolTV,
      @NonNull AppCompatTextView expiryDateTitleTV, @NonNull RelativeLayout fabPay,
      @NonNull CardView giftCardCardView, @NonNull AppCompatTextView giftCardWalletExpiryDateTV,
      @NonNull AppCompatTextView giftCardWalletValueTV, @NonNull AppCompatButton noteBTN,
      @NonNull AppCompatTextView payTV, @NonNull AppCompatButton photoBTN,
      @NonNull SwipeRevealLayout swipeLayout) {
    this.rootView = rootView;
    this.archiveCardView = archiveCardView;
    this.currencySymbolTV = currencySymbolTV;
    this.expiryDateTitleTV = expiryDateTitleTV;
    this.fabPay = fabPay;
    this.giftCardCardView = giftCardCardView;
    this.giftCardWalletExpiryDateTV = giftCardWalletExpiryDateTV;
    this.giftCardWalletValueTV = giftCardWalletValueTV;
    this.noteBTN = noteBTN;
    this.payTV = payTV;
    this.photoBTN = photoBTN;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftCardWalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take layout params suited to parent, while
    // inflate still returns the layout root rather than parent; the root is added by hand only
    // when asked. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.gift_card_wallet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftCardWalletItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // Each lookup sets id first, so when a null result breaks out of this block, id still names
    // the view that was missing; the return at the block's end is the only way past it without an
    // exception.
    missingId: {
      id = R.id.archiveCardView;
      // The result type is inferred from the variable, so a view with this id but of another class
      // throws ClassCastException on this assignment instead of breaking out.
      CardView archiveCardView = ViewBindings.findChildViewById(rootView, id);
      if (archiveCardView == null) {
        break missingId;
      }

      id = R.id.currencySymbolTV;
      AppCompatTextView currencySymbolTV = ViewBindings.findChildViewById(rootView, id);
      if (currencySymbolTV == null) {
        break missingId;
      }

      id = R.id.expiryDateTitleTV;
      AppCompatTextView expiryDateTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateTitleTV == null) {
        break missingId;
      }

      id = R.id.fabPay;
      RelativeLayout fabPay = ViewBindings.findChildViewById(rootView, id);
      if (fabPay == null) {
        break missingId;
      }

      id = R.id.giftCardCardView;
      CardView giftCardCardView = ViewBindings.findChildViewById(rootView, id);
      if (giftCardCardView == null) {
        break missingId;
      }

      id = R.id.giftCardWalletExpiryDateTV;
      AppCompatTextView giftCardWalletExpiryDateTV = ViewBindings.findChildViewById(rootView, id);
      if (giftCardWalletExpiryDateTV == null) {
        break missingId;
      }

      id = R.id.giftCardWalletValueTV;
      AppCompatTextView giftCardWalletValueTV = ViewBindings.findChildViewById(rootView, id);
      if (giftCardWalletValueTV == null) {
        break missingId;
      }

      id = R.id.noteBTN;
      AppCompatButton noteBTN = ViewBindings.findChildViewById(rootView, id);
      if (noteBTN == null) {
        break missingId;
      }

      id = R.id.payTV;
      AppCompatTextView payTV = ViewBindings.findChildViewById(rootView, id);
      if (payTV == null) {
        break missingId;
      }

      id = R.id.photoBTN;
      AppCompatButton photoBTN = ViewBindings.findChildViewById(rootView, id);
      if (photoBTN == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a SwipeRevealLayout; the constructor
      // call casts the same root once more for rootView.
      SwipeRevealLayout swipeLayout = (SwipeRevealLayout) rootView;

      return new GiftCardWalletItemBinding((SwipeRevealLayout) rootView, archiveCardView,
          currencySymbolTV, expiryDateTitleTV, fabPay, giftCardCardView,
          giftCardWalletExpiryDateTV, giftCardWalletValueTV, noteBTN, payTV, photoBTN,
          swipeLayout);
    }
    // Example: with photoBTN absent, the nine earlier lookups succeed, id is left at
    // R.id.photoBTN, and the message ends with a resource name of the form package:id/photoBTN.
    // Only the first absent view in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
