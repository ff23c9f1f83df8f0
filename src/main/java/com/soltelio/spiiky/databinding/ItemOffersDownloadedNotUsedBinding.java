/*
 * Wraps one inflated item_offers_downloaded_not_used layout in an object that holds a typed, final
 * reference to its root LinearLayout and to each named child view, so callers reach buttons,
 * texts, images, inner layouts and the rating bar through fields instead of repeated id lookups.
 * Callers get an instance in one of two ways: inflate inflates the layout, optionally adds it to a
 * parent and then delegates to bind, while bind accepts a view tree that already exists. bind
 * resolves 24 children by id in a fixed order. It then either builds the holder through the
 * private constructor or throws a NullPointerException naming the first id it could not find.
 * Nothing changes after construction, so one instance stays tied to one view tree.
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

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.CC.ButtonPlus;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances exist only through bind, because the constructor is private, so every public field
 * refers to a view from the tree passed to bind. There are 25 view fields in total: 24 found by id
 * and one that is the root itself.
 */
public final class ItemOffersDownloadedNotUsedBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object as
   * itemOfferDownloadedNotUsedLayout, since bind passes the cast root to both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconClock;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnDelete;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnExtend;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnFidelityInstructions;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnMarkUsed;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnOpenPdf;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnPay;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnUnlock;

  @NonNull
  public final ButtonPlus itemOfferDownloadedNotUsedBtnViewCoupon;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedDiscountTxt1;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedDiscountTxt2;

  @NonNull
  public final ImageView itemOfferDownloadedNotUsedImgDelivery;

  @NonNull
  public final CircleImageView itemOfferDownloadedNotUsedImgOwner;

  /**
   * Not a child lookup: bind fills this with the root view itself, cast to LinearLayout, so it
   * never triggers the missing-view error and always equals getRoot().
   */
  @NonNull
  public final LinearLayout itemOfferDownloadedNotUsedLayout;

  @NonNull
  public final LinearLayout itemOfferDownloadedNotUsedLayoutInside;

  @NonNull
  public final LinearLayout itemOfferDownloadedNotUsedLayoutOwner;

  @NonNull
  public final LinearLayout itemOfferDownloadedNotUsedLayoutRating;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedNRating;

  @NonNull
  public final ImageView itemOfferDownloadedNotUsedOfferImg;

  @NonNull
  public final SimpleRatingBar itemOfferDownloadedNotUsedRating;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedTxtDaysLeft;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedTxtName;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedTxtOwner;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedTxtPlace;

  @NonNull
  public final TextViewPlus itemOfferDownloadedNotUsedTxtUsableUntil;

  /**
   * Stores each argument unchanged and does no checks of its own; it relies on bind, its only
   * caller, to have rejected every null lookup before calling it.
   */
  private ItemOffersDownloadedNotUsedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconClock, @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnDelete,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnExtend,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnFidelityInstructions,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnMarkUsed,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnOpenPdf,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnPay,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnUnlock,
      @NonNull ButtonPlus itemOfferDownloadedNotUsedBtnViewCoupon,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedDiscountTxt1,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedDiscountTxt2,
      @NonNull ImageView itemOfferDownloadedNotUsedImgDelivery,
      @NonNull CircleImageView itemOfferDownloadedNotUsedImgOwner,
      @NonNull LinearLayout itemOfferDownloadedNotUsedLayout,
      @NonNull LinearLayout itemOfferDownloadedNotUsedLayoutInside,
      @NonNull LinearLayout itemOfferDownloadedNotUsedLayoutOwner,
      @NonNull LinearLayout itemOfferDownloadedNotUsedLayoutRating,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedNRating,
      @NonNull ImageView itemOfferDownloadedNotUsedOfferImg,
      @NonNull SimpleRatingBar itemOfferDownloadedNotUsedRating,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedTxtDaysLeft,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedTxtName,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedTxtOwner,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedTxtPlace,
      @NonNull TextViewPlus itemOfferDownloadedNotUsedTxtUsableUntil) {
    this.rootView = rootView;
    this.iconClock = iconClock;
    this.itemOfferDownloadedNotUsedBtnDelete = itemOfferDownloadedNotUsedBtnDelete;
    this.itemOfferDownloadedNotUsedBtnExtend = itemOfferDownloadedNotUsedBtnExtend;
    this.itemOfferDownloadedNotUsedBtnFidelityInstructions = itemOfferDownloadedNotUsedBtnFidelityInstructions;
    this.itemOfferDownloadedNotUsedBtnMarkUsed = itemOfferDownloadedNotUsedBtnMarkUsed;
    this.itemOfferDownloadedNotUsedBtnOpenPdf = itemOfferDownloadedNotUsedBtnOpenPdf;
    this.itemOfferDownloadedNotUsedBtnPay = itemOfferDownloadedNotUsedBtnPay;
    this.itemOfferDownloadedNotUsedBtnUnlock = itemOfferDownloadedNotUsedBtnUnlock;
    this.itemOfferDownloadedNotUsedBtnViewCoupon = itemOfferDownloadedNotUsedBtnViewCoupon;
    this.itemOfferDownloadedNotUsedDiscountTxt1 = itemOfferDownloadedNotUsedDiscountTxt1;
    this.itemOfferDownloadedNotUsedDiscountTxt2 = itemOfferDownloadedNotUsedDiscountTxt2;
    this.itemOfferDownloadedNotUsedImgDelivery = itemOfferDownloadedNotUsedImgDelivery;
    this.itemOfferDownloadedNotUsedImgOwner = itemOfferDownloadedNotUsedImgOwner;
    this.itemOfferDownloadedNotUsedLayout = itemOfferDownloadedNotUsedLayout;
    this.itemOfferDownloadedNotUsedLayoutInside = itemOfferDownloadedNotUsedLayoutInside;
    this.itemOfferDownloadedNotUsedLayoutOwner = itemOfferDownloadedNotUsedLayoutOwner;
    this.itemOfferDownloadedNotUsedLayoutRating = itemOfferDownloadedNotUsedLayoutRating;
    this.itemOfferDownloadedNotUsedNRating = itemOfferDownloadedNotUsedNRating;
    this.itemOfferDownloadedNotUsedOfferImg = itemOfferDownloadedNotUsedOfferImg;
    this.itemOfferDownloadedNotUsedRating = itemOfferDownloadedNotUsedRating;
    this.itemOfferDownloadedNotUsedTxtDaysLeft = itemOfferDownloadedNotUsedTxtDaysLeft;
    this.itemOfferDownloadedNotUsedTxtName = itemOfferDownloadedNotUsedTxtName;
    this.itemOfferDownloadedNotUsedTxtOwner = itemOfferDownloadedNotUsedTxtOwner;
    this.itemOfferDownloadedNotUsedTxtPlace = itemOfferDownloadedNotUsedTxtPlace;
    this.itemOfferDownloadedNotUsedTxtUsableUntil = itemOfferDownloadedNotUsedTxtUsableUntil;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Satisfies ViewBinding, so code that only knows that interface can still reach this layout's
    // top view.
    return rootView;
  }

  @NonNull
  public static ItemOffersDownloadedNotUsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent is still used to
    // build the root's layout params, and attaching is done separately below so that it depends
    // only on attachToParent.
    View root = inflater.inflate(R.layout.item_offers_downloaded_not_used, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it. With
    // false, a null parent is accepted and the root is inflated without parent layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so the lookups see the same tree either way; a layout
    // lacking any required id fails here with the NullPointerException thrown by bind.
    return bind(root);
  }

  @NonNull
  public static ItemOffersDownloadedNotUsedBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the return, and lands on the
    // error code after it with id still holding the id just tried. Example: if iconClock and
    // btnDelete exist but btnExtend does not, the third check breaks with id set to
    // R.id.item_offer_downloaded_not_used_btnExtend, and none of the later lookups run.
    missingId: {
      id = R.id.iconClock;
      // findChildViewById searches the descendants of rootView and returns null when no view
      // carries the id. A view with the right id but a different class fails instead with
      // ClassCastException at this assignment, not with the missing-view error.
      ImageView iconClock = ViewBindings.findChildViewById(rootView, id);
      if (iconClock == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnDelete;
      ButtonPlus itemOfferDownloadedNotUsedBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnDelete == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnExtend;
      ButtonPlus itemOfferDownloadedNotUsedBtnExtend = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnExtend == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnFidelityInstructions;
      ButtonPlus itemOfferDownloadedNotUsedBtnFidelityInstructions = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnFidelityInstructions == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnMarkUsed;
      ButtonPlus itemOfferDownloadedNotUsedBtnMarkUsed = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnMarkUsed == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnOpenPdf;
      ButtonPlus itemOfferDownloadedNotUsedBtnOpenPdf = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnOpenPdf == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnPay;
      ButtonPlus itemOfferDownloadedNotUsedBtnPay = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnPay == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnUnlock;
      ButtonPlus itemOfferDownloadedNotUsedBtnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnUnlock == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_btnViewCoupon;
      ButtonPlus itemOfferDownloadedNotUsedBtnViewCoupon = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedBtnViewCoupon == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_discountTxt1;
      TextViewPlus itemOfferDownloadedNotUsedDiscountTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedDiscountTxt1 == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_discountTxt2;
      TextViewPlus itemOfferDownloadedNotUsedDiscountTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedDiscountTxt2 == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_imgDelivery;
      ImageView itemOfferDownloadedNotUsedImgDelivery = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedImgDelivery == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_imgOwner;
      CircleImageView itemOfferDownloadedNotUsedImgOwner = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedImgOwner == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step cannot break out of the block. A root
      // that is not a LinearLayout throws ClassCastException here, after the thirteen lookups
      // above have already succeeded.
      LinearLayout itemOfferDownloadedNotUsedLayout = (LinearLayout) rootView;

      // layoutInside, layoutOwner and layoutRating are children found by id, unlike the root just
      // above, so each of them can fail the lookup.
      id = R.id.item_offer_downloaded_not_used_layoutInside;
      LinearLayout itemOfferDownloadedNotUsedLayoutInside = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedLayoutInside == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_layoutOwner;
      LinearLayout itemOfferDownloadedNotUsedLayoutOwner = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedLayoutOwner == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_layoutRating;
      LinearLayout itemOfferDownloadedNotUsedLayoutRating = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedLayoutRating == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_nRating;
      TextViewPlus itemOfferDownloadedNotUsedNRating = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedNRating == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_offerImg;
      ImageView itemOfferDownloadedNotUsedOfferImg = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedOfferImg == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_rating;
      SimpleRatingBar itemOfferDownloadedNotUsedRating = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedRating == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_txtDaysLeft;
      TextViewPlus itemOfferDownloadedNotUsedTxtDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedTxtDaysLeft == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_txtName;
      TextViewPlus itemOfferDownloadedNotUsedTxtName = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedTxtName == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_txtOwner;
      TextViewPlus itemOfferDownloadedNotUsedTxtOwner = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedTxtOwner == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_txtPlace;
      TextViewPlus itemOfferDownloadedNotUsedTxtPlace = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedTxtPlace == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_not_used_txtUsableUntil;
      TextViewPlus itemOfferDownloadedNotUsedTxtUsableUntil = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedNotUsedTxtUsableUntil == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null. The root is cast again for the
      // rootView parameter, so both root-related fields hold the same object.
      return new ItemOffersDownloadedNotUsedBinding((LinearLayout) rootView, iconClock,
          itemOfferDownloadedNotUsedBtnDelete, itemOfferDownloadedNotUsedBtnExtend,
          itemOfferDownloadedNotUsedBtnFidelityInstructions, itemOfferDownloadedNotUsedBtnMarkUsed,
          itemOfferDownloadedNotUsedBtnOpenPdf, itemOfferDownloadedNotUsedBtnPay,
          itemOfferDownloadedNotUsedBtnUnlock, itemOfferDownloadedNotUsedBtnViewCoupon,
          itemOfferDownloadedNotUsedDiscountTxt1, itemOfferDownloadedNotUsedDiscountTxt2,
          itemOfferDownloadedNotUsedImgDelivery, itemOfferDownloadedNotUsedImgOwner,
          itemOfferDownloadedNotUsedLayout, itemOfferDownloadedNotUsedLayoutInside,
          itemOfferDownloadedNotUsedLayoutOwner, itemOfferDownloadedNotUsedLayoutRating,
          itemOfferDownloadedNotUsedNRating, itemOfferDownloadedNotUsedOfferImg,
          itemOfferDownloadedNotUsedRating, itemOfferDownloadedNotUsedTxtDaysLeft,
          itemOfferDownloadedNotUsedTxtName, itemOfferDownloadedNotUsedTxtOwner,
          itemOfferDownloadedNotUsedTxtPlace, itemOfferDownloadedNotUsedTxtUsableUntil);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so in the
    // example above the message ends in id/item_offer_downloaded_not_used_btnExtend. An id unknown
    // to the resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no try block; the absence shows up at bind time rather than as a
    // later null field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
