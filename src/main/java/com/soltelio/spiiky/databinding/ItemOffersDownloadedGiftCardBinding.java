/*
 * Binds one downloaded gift card row, a LinearLayout root holding an ImageView, five ButtonPlus
 * action buttons and two TextViewPlus labels for name and price. inflate creates the tree and
 * hands its root to bind; bind must find all eight children before it builds the instance, and the
 * first absent one ends the lookups with an exception naming it. The fields are public and final,
 * so callers work on the views directly while which views the binding holds never changes.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.CC.ButtonPlus;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.R;

public final class ItemOffersDownloadedGiftCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the framework ImageView, so any ImageView subclass placed under R.id.image satisfies
   * the lookup.
   */
  @NonNull
  public final ImageView image;

  /**
   * Each ButtonPlus field needs a ButtonPlus under its id; a view of another class fails its
   * assignment in bind with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final ButtonPlus itemOfferDownloadedGiftBtnDelete;

  @NonNull
  public final ButtonPlus itemOfferDownloadedGiftBtnMarkUsed;

  @NonNull
  public final ButtonPlus itemOfferDownloadedGiftBtnOpenPdf;

  @NonNull
  public final ButtonPlus itemOfferDownloadedGiftBtnPay;

  @NonNull
  public final ButtonPlus itemOfferDownloadedGiftBtnReview;

  @NonNull
  public final TextViewPlus itemOfferDownloadedGiftName;

  @NonNull
  public final TextViewPlus itemOfferDownloadedGiftPrice;

  private ItemOffersDownloadedGiftCardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull ButtonPlus itemOfferDownloadedGiftBtnDelete,
      @NonNull ButtonPlus itemOfferDownloadedGiftBtnMarkUsed,
      @NonNull ButtonPlus itemOfferDownloadedGiftBtnOpenPdf,
      @NonNull ButtonPlus itemOfferDownloadedGiftBtnPay,
      @NonNull ButtonPlus itemOfferDownloadedGiftBtnReview,
      @NonNull TextViewPlus itemOfferDownloadedGiftName,
      @NonNull TextViewPlus itemOfferDownloadedGiftPrice) {
    this.rootView = rootView;
    this.image = image;
    this.itemOfferDownloadedGiftBtnDelete = itemOfferDownloadedGiftBtnDelete;
    this.itemOfferDownloadedGiftBtnMarkUsed = itemOfferDownloadedGiftBtnMarkUsed;
    this.itemOfferDownloadedGiftBtnOpenPdf = itemOfferDownloadedGiftBtnOpenPdf;
    this.itemOfferDownloadedGiftBtnPay = itemOfferDownloadedGiftBtnPay;
    this.itemOfferDownloadedGiftBtnReview = itemOfferDownloadedGiftBtnReview;
    this.itemOfferDownloadedGiftName = itemOfferDownloadedGiftName;
    this.itemOfferDownloadedGiftPrice = itemOfferDownloadedGiftPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOffersDownloadedGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields parent-specific layout params while bind
    // still receives the row root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_offers_downloaded_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOffersDownloadedGiftCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.image;
      // image is the first lookup, so a row missing it reports R.id.image without checking any
      // button.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The five buttons are checked before the two labels, so when a button and a label are both
      // absent, the button's id is the one reported.
      id = R.id.itemOfferDownloadedGiftBtnDelete;
      ButtonPlus itemOfferDownloadedGiftBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftBtnDelete == null) {
        break missingId;
      }

      id = R.id.itemOfferDownloadedGiftBtnMarkUsed;
      ButtonPlus itemOfferDownloadedGiftBtnMarkUsed = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftBtnMarkUsed == null) {
        break missingId;
      }

      id = R.id.itemOfferDownloadedGiftBtnOpenPdf;
      ButtonPlus itemOfferDownloadedGiftBtnOpenPdf = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftBtnOpenPdf == null) {
        break missingId;
      }

      id = R.id.itemOfferDownloadedGiftBtnPay;
      ButtonPlus itemOfferDownloadedGiftBtnPay = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftBtnPay == null) {
        break missingId;
      }

      id = R.id.itemOfferDownloadedGiftBtnReview;
      ButtonPlus itemOfferDownloadedGiftBtnReview = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftBtnReview == null) {
        break missingId;
      }

      id = R.id.itemOfferDownloadedGiftName;
      TextViewPlus itemOfferDownloadedGiftName = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftName == null) {
        break missingId;
      }

      id = R.id.itemOfferDownloadedGiftPrice;
      TextViewPlus itemOfferDownloadedGiftPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedGiftPrice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight lookups pass; another root type
      // throws ClassCastException here.
      return new ItemOffersDownloadedGiftCardBinding((LinearLayout) rootView, image,
          itemOfferDownloadedGiftBtnDelete, itemOfferDownloadedGiftBtnMarkUsed,
          itemOfferDownloadedGiftBtnOpenPdf, itemOfferDownloadedGiftBtnPay,
          itemOfferDownloadedGiftBtnReview, itemOfferDownloadedGiftName, itemOfferDownloadedGiftPrice
          );
    }
    // Example: if itemOfferDownloadedGiftBtnOpenPdf is absent, image and the delete and mark-used
    // buttons are found, id is left at R.id.itemOfferDownloadedGiftBtnOpenPdf, and pay, review,
    // name and price are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
