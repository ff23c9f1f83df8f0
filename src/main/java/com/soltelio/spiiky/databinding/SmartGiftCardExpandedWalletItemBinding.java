/*
 * Gives typed access to the smart_gift_card_expanded_wallet_item layout, whose CardView root
 * contains a SwipeRevealLayout from the swipereveallayout library along with image, button and
 * text views. inflate builds the tree and passes it to bind. bind looks up all eight children by
 * ID and either hands them to the private constructor or throws, naming the first one it could not
 * find. The binding stores references only and leaves swipe behaviour and content to the caller.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.soltelio.spiiky.R;

public final class SmartGiftCardExpandedWalletItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as AppCompatImageButton, and bind assigns its lookup to that type, so a view of a
   * different class under this ID throws ClassCastException at the assignment.
   */
  @NonNull
  public final AppCompatImageButton archiveTextView;

  @NonNull
  public final AppCompatTextView expiryDateTV;

  @NonNull
  public final AppCompatImageView iconCard;

  @NonNull
  public final LinearLayoutCompat itemLayout;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  /**
   * Typed as the library's SwipeRevealLayout; bind returns it as found, with no listeners or lock
   * state set.
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  @NonNull
  public final AppCompatTextView value1TextView;

  @NonNull
  public final AppCompatTextView value2TextView;

  private SmartGiftCardExpandedWalletItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageButton archiveTextView, @NonNull AppCompatTextView expiryDateTV,
      @NonNull AppCompatImageView iconCard, @NonNull LinearLayoutCompat itemLayout,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull SwipeRevealLayout swipeLayout,
      @NonNull AppCompatTextView value1TextView, @NonNull AppCompatTextView value2TextView) {
    this.rootView = rootView;
    this.archiveTextView = archiveTextView;
    this.expiryDateTV = expiryDateTV;
    this.iconCard = iconCard;
    this.itemLayout = itemLayout;
    this.linearLayoutCompat = linearLayoutCompat;
    this.swipeLayout = swipeLayout;
    this.value1TextView = value1TextView;
    this.value2TextView = value2TextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached first so parent can shape the layout params, then adds the root only if
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static SmartGiftCardExpandedWalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_gift_card_expanded_wallet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartGiftCardExpandedWalletItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each step sets id before its lookup, so if item_layout is absent the block exits with id
    // equal to R.id.item_layout after archiveTextView, expiryDateTV and iconCard were found.
    missingId: {
      id = R.id.archiveTextView;
      AppCompatImageButton archiveTextView = ViewBindings.findChildViewById(rootView, id);
      if (archiveTextView == null) {
        break missingId;
      }

      id = R.id.expiryDateTV;
      AppCompatTextView expiryDateTV = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateTV == null) {
        break missingId;
      }

      id = R.id.icon_card;
      AppCompatImageView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.item_layout;
      LinearLayoutCompat itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeRevealLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.value1TextView;
      AppCompatTextView value1TextView = ViewBindings.findChildViewById(rootView, id);
      if (value1TextView == null) {
        break missingId;
      }

      id = R.id.value2TextView;
      AppCompatTextView value2TextView = ViewBindings.findChildViewById(rootView, id);
      if (value2TextView == null) {
        break missingId;
      }

      // Only the CardView cast remains here, and a root of any other type throws
      // ClassCastException once all eight children are found.
      return new SmartGiftCardExpandedWalletItemBinding((CardView) rootView, archiveTextView,
          expiryDateTV, iconCard, itemLayout, linearLayoutCompat, swipeLayout, value1TextView,
          value2TextView);
    }
    // The resource name has the form "package:type/entry", for example
    // "com.soltelio.spiiky:id/swipeLayout".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
