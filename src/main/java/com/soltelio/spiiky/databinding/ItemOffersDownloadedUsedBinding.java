/*
 * Gives typed, final access to the root LinearLayout and 17 named children of one inflated
 * item_offers_downloaded_used layout: three buttons, several texts and images, three inner
 * layouts, a rating bar and one plain View. inflate inflates the layout against an optional
 * parent, adds it when asked and hands the root to bind. bind looks up each child by id in a fixed
 * order. It then either calls the private constructor or throws a NullPointerException naming the
 * first id that was absent. The fields never change after construction.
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
 * Only bind can create an instance, so all 18 public fields are non-null and tied to the tree
 * given to bind; itemOfferDownloadedUsedLayout is that tree's root rather than a found child.
 */
public final class ItemOffersDownloadedUsedBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to itemOfferDownloadedUsedLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonPlus itemOfferDownloadedUsedBtnOpenPdf;

  @NonNull
  public final ButtonPlus itemOfferDownloadedUsedBtnShowCoupon;

  @NonNull
  public final ButtonPlus itemOfferDownloadedUsedBtnWriteReview;

  @NonNull
  public final TextViewPlus itemOfferDownloadedUsedDiscountTxt1;

  @NonNull
  public final TextViewPlus itemOfferDownloadedUsedDiscountTxt2;

  @NonNull
  public final ImageView itemOfferDownloadedUsedImgDelivery;

  @NonNull
  public final CircleImageView itemOfferDownloadedUsedImgOwner;

  @NonNull
  public final LinearLayout itemOfferDownloadedUsedLayout;

  @NonNull
  public final LinearLayout itemOfferDownloadedUsedLayoutInside;

  @NonNull
  public final LinearLayout itemOfferDownloadedUsedLayoutOwner;

  @NonNull
  public final LinearLayout itemOfferDownloadedUsedLayoutRating;

  @NonNull
  public final TextViewPlus itemOfferDownloadedUsedNRating;

  @NonNull
  public final ImageView itemOfferDownloadedUsedOfferImg;

  @NonNull
  public final SimpleRatingBar itemOfferDownloadedUsedRating;

  /**
   * Typed as plain View, so bind accepts any view class under this id, and the ClassCastException
   * that a mismatched class causes for the other lookups cannot occur for it.
   */
  @NonNull
  public final View itemOfferDownloadedUsedSpaceBtns;

  @NonNull
  public final TextViewPlus itemOfferDownloadedUsedTxtName;

  @NonNull
  public final TextViewPlus itemOfferDownloadedUsedTxtOwner;

  @NonNull
  public final TextViewPlus itemOfferDownloadedUsedTxtPlace;

  /**
   * Stores its arguments without checking them; bind, its only caller, has already made sure none
   * is null.
   */
  private ItemOffersDownloadedUsedBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonPlus itemOfferDownloadedUsedBtnOpenPdf,
      @NonNull ButtonPlus itemOfferDownloadedUsedBtnShowCoupon,
      @NonNull ButtonPlus itemOfferDownloadedUsedBtnWriteReview,
      @NonNull TextViewPlus itemOfferDownloadedUsedDiscountTxt1,
      @NonNull TextViewPlus itemOfferDownloadedUsedDiscountTxt2,
      @NonNull ImageView itemOfferDownloadedUsedImgDelivery,
      @NonNull CircleImageView itemOfferDownloadedUsedImgOwner,
      @NonNull LinearLayout itemOfferDownloadedUsedLayout,
      @NonNull LinearLayout itemOfferDownloadedUsedLayoutInside,
      @NonNull LinearLayout itemOfferDownloadedUsedLayoutOwner,
      @NonNull LinearLayout itemOfferDownloadedUsedLayoutRating,
      @NonNull TextViewPlus itemOfferDownloadedUsedNRating,
      @NonNull ImageView itemOfferDownloadedUsedOfferImg,
      @NonNull SimpleRatingBar itemOfferDownloadedUsedRating, @NonNull View itemOfferDownloadedUsedSpaceBtns,
      @NonNull TextViewPlus itemOfferDownloadedUsedTxtName,
      @NonNull TextViewPlus itemOfferDownloadedUsedTxtOwner,
      @NonNull TextViewPlus itemOfferDownloadedUsedTxtPlace) {
    this.rootView = rootView;
    this.itemOfferDownloadedUsedBtnOpenPdf = itemOfferDownloadedUsedBtnOpenPdf;
    this.itemOfferDownloadedUsedBtnShowCoupon = itemOfferDownloadedUsedBtnShowCoupon;
    this.itemOfferDownloadedUsedBtnWriteReview = itemOfferDownloadedUsedBtnWriteReview;
    this.itemOfferDownloadedUsedDiscountTxt1 = itemOfferDownloadedUsedDiscountTxt1;
    this.itemOfferDownloadedUsedDiscountTxt2 = itemOfferDownloadedUsedDiscountTxt2;
    this.itemOfferDownloadedUsedImgDelivery = itemOfferDownloadedUsedImgDelivery;
    this.itemOfferDownloadedUsedImgOwner = itemOfferDownloadedUsedImgOwner;
    this.itemOfferDownloadedUsedLayout = itemOfferDownloadedUsedLayout;
    this.itemOfferDownloadedUsedLayoutInside = itemOfferDownloadedUsedLayoutInside;
    this.itemOfferDownloadedUsedLayoutOwner = itemOfferDownloadedUsedLayoutOwner;
    this.itemOfferDownloadedUsedLayoutRating = itemOfferDownloadedUsedLayoutRating;
    this.itemOfferDownloadedUsedNRating = itemOfferDownloadedUsedNRating;
    this.itemOfferDownloadedUsedOfferImg = itemOfferDownloadedUsedOfferImg;
    this.itemOfferDownloadedUsedRating = itemOfferDownloadedUsedRating;
    this.itemOfferDownloadedUsedSpaceBtns = itemOfferDownloadedUsedSpaceBtns;
    this.itemOfferDownloadedUsedTxtName = itemOfferDownloadedUsedTxtName;
    this.itemOfferDownloadedUsedTxtOwner = itemOfferDownloadedUsedTxtOwner;
    this.itemOfferDownloadedUsedTxtPlace = itemOfferDownloadedUsedTxtPlace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object on every call; it is the view that inflate added to the parent when
    // attachToParent was true.
    return rootView;
  }

  @NonNull
  public static ItemOffersDownloadedUsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take layout params suited to the
    // parent without being attached yet; attachment, if any, follows in the next step.
    View root = inflater.inflate(R.layout.item_offers_downloaded_used, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing required child makes this throw, and by then the root may already have been added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static ItemOffersDownloadedUsedBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Every failed check breaks to the code after this block with id left at the failing id;
    // success returns from inside the block. Example: if the three buttons and discountTxt1 are
    // found but discountTxt2 is absent, id ends as R.id.item_offer_downloaded_used_discountTxt2
    // and the remaining twelve lookups are skipped.
    missingId: {
      id = R.id.item_offer_downloaded_used_btnOpenPdf;
      ButtonPlus itemOfferDownloadedUsedBtnOpenPdf = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedBtnOpenPdf == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_btnShowCoupon;
      ButtonPlus itemOfferDownloadedUsedBtnShowCoupon = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedBtnShowCoupon == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_btnWriteReview;
      ButtonPlus itemOfferDownloadedUsedBtnWriteReview = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedBtnWriteReview == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_discountTxt1;
      TextViewPlus itemOfferDownloadedUsedDiscountTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedDiscountTxt1 == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_discountTxt2;
      TextViewPlus itemOfferDownloadedUsedDiscountTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedDiscountTxt2 == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_imgDelivery;
      ImageView itemOfferDownloadedUsedImgDelivery = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedImgDelivery == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_imgOwner;
      CircleImageView itemOfferDownloadedUsedImgOwner = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedImgOwner == null) {
        break missingId;
      }

      // No lookup here: this field is the root itself, so it cannot be missing. A root that is not
      // a LinearLayout fails with ClassCastException once the seven lookups above have passed.
      LinearLayout itemOfferDownloadedUsedLayout = (LinearLayout) rootView;

      id = R.id.item_offer_downloaded_used_layoutInside;
      LinearLayout itemOfferDownloadedUsedLayoutInside = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedLayoutInside == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_layoutOwner;
      LinearLayout itemOfferDownloadedUsedLayoutOwner = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedLayoutOwner == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_layoutRating;
      LinearLayout itemOfferDownloadedUsedLayoutRating = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedLayoutRating == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_nRating;
      TextViewPlus itemOfferDownloadedUsedNRating = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedNRating == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_offerImg;
      ImageView itemOfferDownloadedUsedOfferImg = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedOfferImg == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_rating;
      SimpleRatingBar itemOfferDownloadedUsedRating = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedRating == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_spaceBtns;
      // The only lookup whose target is a plain View; a null result still counts as missing.
      View itemOfferDownloadedUsedSpaceBtns = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedSpaceBtns == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_txtName;
      TextViewPlus itemOfferDownloadedUsedTxtName = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedTxtName == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_txtOwner;
      TextViewPlus itemOfferDownloadedUsedTxtOwner = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedTxtOwner == null) {
        break missingId;
      }

      id = R.id.item_offer_downloaded_used_txtPlace;
      TextViewPlus itemOfferDownloadedUsedTxtPlace = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferDownloadedUsedTxtPlace == null) {
        break missingId;
      }

      // Reached once all 17 lookups are non-null; rootView is cast again here, giving rootView and
      // itemOfferDownloadedUsedLayout the same reference.
      return new ItemOffersDownloadedUsedBinding((LinearLayout) rootView,
          itemOfferDownloadedUsedBtnOpenPdf, itemOfferDownloadedUsedBtnShowCoupon,
          itemOfferDownloadedUsedBtnWriteReview, itemOfferDownloadedUsedDiscountTxt1,
          itemOfferDownloadedUsedDiscountTxt2, itemOfferDownloadedUsedImgDelivery,
          itemOfferDownloadedUsedImgOwner, itemOfferDownloadedUsedLayout,
          itemOfferDownloadedUsedLayoutInside, itemOfferDownloadedUsedLayoutOwner,
          itemOfferDownloadedUsedLayoutRating, itemOfferDownloadedUsedNRating,
          itemOfferDownloadedUsedOfferImg, itemOfferDownloadedUsedRating,
          itemOfferDownloadedUsedSpaceBtns, itemOfferDownloadedUsedTxtName,
          itemOfferDownloadedUsedTxtOwner, itemOfferDownloadedUsedTxtPlace);
    }
    // Converts the failing numeric id into its package:id/entry resource name, so the discountTxt2
    // example reports item_offer_downloaded_used_discountTxt2 rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown unchecked from bind, and from inflate, which delegates to it, so a layout lacking one
    // required child fails at binding time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
