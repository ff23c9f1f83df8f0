/*
 * Binds the archive_item_v2 layout, whose CardView root has a SwipeRevealLayout and the archive
 * row views among its descendants. inflate creates the tree using the given parent's layout params
 * and passes it to bind. bind checks twelve children in a fixed order and throws on the first
 * absent one. Only the three-argument inflate exists, so callers always choose the parent and
 * whether to attach.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.soltelio.spiiky.R;

public final class ArchiveItemV2Binding implements ViewBinding {
  /**
   * Held as CardView because bind casts the root to that class; getRoot returns this same object.
   */
  @NonNull
  private final CardView rootView;

  /**
   * A LinearLayoutCompat found by ID below the root, separate from the CardView root.
   */
  @NonNull
  public final LinearLayoutCompat archiveCV;

  /**
   * Declared as AppCompatImageButton, so the view under R.id.deleteTextView must be that class or
   * a subclass of it.
   */
  @NonNull
  public final AppCompatImageButton deleteTextView;

  @NonNull
  public final AppCompatTextView expiryDateTV;

  @NonNull
  public final AppCompatImageView iconCard;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final FrameLayout merchantLayout;

  @NonNull
  public final AppCompatImageView merchantLogo;

  @NonNull
  public final AppCompatTextView merchantNameTextView;

  @NonNull
  public final AppCompatButton readyButton;

  /**
   * Library view from the swipereveallayout package. It is looked up by ID like the others and
   * gets no special handling here.
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  @NonNull
  public final AppCompatTextView value1TextView;

  @NonNull
  public final AppCompatTextView value2TextView;

  private ArchiveItemV2Binding(@NonNull CardView rootView, @NonNull LinearLayoutCompat archiveCV,
      @NonNull AppCompatImageButton deleteTextView, @NonNull AppCompatTextView expiryDateTV,
      @NonNull AppCompatImageView iconCard, @NonNull LinearLayoutCompat linearLayoutCompat,
      @NonNull FrameLayout merchantLayout, @NonNull AppCompatImageView merchantLogo,
      @NonNull AppCompatTextView merchantNameTextView, @NonNull AppCompatButton readyButton,
      @NonNull SwipeRevealLayout swipeLayout, @NonNull AppCompatTextView value1TextView,
      @NonNull AppCompatTextView value2TextView) {
    this.rootView = rootView;
    this.archiveCV = archiveCV;
    this.deleteTextView = deleteTextView;
    this.expiryDateTV = expiryDateTV;
    this.iconCard = iconCard;
    this.linearLayoutCompat = linearLayoutCompat;
    this.merchantLayout = merchantLayout;
    this.merchantLogo = merchantLogo;
    this.merchantNameTextView = merchantNameTextView;
    this.readyButton = readyButton;
    this.swipeLayout = swipeLayout;
    this.value1TextView = value1TextView;
    this.value2TextView = value2TextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching is left to the addView call,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.archive_item_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArchiveItemV2Binding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the ID that was not found.
    int id;
    // Twelve lookups run in sequence, and the first null stops the block. For example, if
    // merchant_logo and value2TextView are both absent, the exception names merchant_logo, since
    // value2TextView is never searched.
    missingId: {
      id = R.id.archiveCV;
      LinearLayoutCompat archiveCV = ViewBindings.findChildViewById(rootView, id);
      if (archiveCV == null) {
        break missingId;
      }

      id = R.id.deleteTextView;
      AppCompatImageButton deleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteTextView == null) {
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

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.merchant_layout;
      FrameLayout merchantLayout = ViewBindings.findChildViewById(rootView, id);
      if (merchantLayout == null) {
        break missingId;
      }

      id = R.id.merchant_logo;
      AppCompatImageView merchantLogo = ViewBindings.findChildViewById(rootView, id);
      if (merchantLogo == null) {
        break missingId;
      }

      id = R.id.merchant_name_TextView;
      AppCompatTextView merchantNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (merchantNameTextView == null) {
        break missingId;
      }

      id = R.id.ready_button;
      AppCompatButton readyButton = ViewBindings.findChildViewById(rootView, id);
      if (readyButton == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      // The cast to SwipeRevealLayout happens at this assignment, so a plain layout under
      // swipe_layout throws ClassCastException instead of reaching the null check.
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

      // Reached only after all twelve children were found. The root cast to CardView throws
      // ClassCastException if the layout's top element is another class.
      return new ArchiveItemV2Binding((CardView) rootView, archiveCV, deleteTextView, expiryDateTV,
          iconCard, linearLayoutCompat, merchantLayout, merchantLogo, merchantNameTextView,
          readyButton, swipeLayout, value1TextView, value2TextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, which helps find the ID
    // that does not match the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
