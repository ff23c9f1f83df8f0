/*
 * Gives typed access to the views of the offer_item_v4 layout so callers need no findViewById
 * calls of their own. inflate builds the view tree from the layout and hands its root to bind.
 * bind looks up each child by ID, throws a NullPointerException naming the first one it cannot
 * find, and otherwise passes them all to the private constructor. The resulting object only stores
 * references and changes no view. getRoot returns the same root that bind received.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/**
 * Every field is final and set once by the private constructor, so instances come only from bind,
 * either directly or through inflate.
 */
public final class OfferItemV4Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * LinearLayoutCompat so callers need no cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView iconBuoniPay;

  @NonNull
  public final AppCompatImageView iconDelivery;

  @NonNull
  public final AppCompatImageView iconPoints;

  @NonNull
  public final AppCompatImageView iconShock;

  @NonNull
  public final LinearLayoutCompat iconsLayout;

  /**
   * Its ID comes from the Places library's R class rather than the app's, so bind looks it up
   * under that library's resource ID.
   */
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView itemOfferListGiftValueTxt;

  /**
   * Refers to the same object as rootView: bind assigns it from the cast root instead of looking
   * it up, so it can never be the missing view.
   */
  @NonNull
  public final LinearLayoutCompat itemOfferListLayout;

  @NonNull
  public final LinearLayout itemOfferSimilarPriceLayout;

  @NonNull
  public final AppCompatTextView labelMenuOnline;

  @NonNull
  public final LinearLayoutCompat layoutSpecialUserPrice;

  @NonNull
  public final LinearLayoutCompat priceContainer;

  @NonNull
  public final AppCompatTextView txtCompany;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtPrice;

  @NonNull
  public final AppCompatTextView txtPriceOld;

  @NonNull
  public final AppCompatTextView txtRevenue;

  @NonNull
  public final AppCompatTextView txtSpecialUserPrice;

  /**
   * Stores the views exactly as bind passes them, with no checks, so the argument order at bind's
   * call must match this parameter list.
   */
  private OfferItemV4Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView iconBuoniPay, @NonNull AppCompatImageView iconDelivery,
      @NonNull AppCompatImageView iconPoints, @NonNull AppCompatImageView iconShock,
      @NonNull LinearLayoutCompat iconsLayout, @NonNull AppCompatImageView image,
      @NonNull AppCompatTextView itemOfferListGiftValueTxt,
      @NonNull LinearLayoutCompat itemOfferListLayout,
      @NonNull LinearLayout itemOfferSimilarPriceLayout,
      @NonNull AppCompatTextView labelMenuOnline,
      @NonNull LinearLayoutCompat layoutSpecialUserPrice,
      @NonNull LinearLayoutCompat priceContainer, @NonNull AppCompatTextView txtCompany,
      @NonNull AppCompatTextView txtName, @NonNull AppCompatTextView txtPrice,
      @NonNull AppCompatTextView txtPriceOld, @NonNull AppCompatTextView txtRevenue,
      @NonNull AppCompatTextView txtSpecialUserPrice) {
    this.rootView = rootView;
    this.iconBuoniPay = iconBuoniPay;
    this.iconDelivery = iconDelivery;
    this.iconPoints = iconPoints;
    this.iconShock = iconShock;
    this.iconsLayout = iconsLayout;
    this.image = image;
    this.itemOfferListGiftValueTxt = itemOfferListGiftValueTxt;
    this.itemOfferListLayout = itemOfferListLayout;
    this.itemOfferSimilarPriceLayout = itemOfferSimilarPriceLayout;
    this.labelMenuOnline = labelMenuOnline;
    this.layoutSpecialUserPrice = layoutSpecialUserPrice;
    this.priceContainer = priceContainer;
    this.txtCompany = txtCompany;
    this.txtName = txtName;
    this.txtPrice = txtPrice;
    this.txtPriceOld = txtPriceOld;
    this.txtRevenue = txtRevenue;
    this.txtSpecialUserPrice = txtSpecialUserPrice;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Builds offer_item_v4 for the given parent and binds it; the result's getRoot is the freshly
   * inflated root whether or not it was attached.
   */
  @NonNull
  public static OfferItemV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still letting parent supply
    // fitting layout params; attaching happens below only when asked for.
    View root = inflater.inflate(R.layout.offer_item_v4, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must already contain the offer_item_v4 children; each is searched for below rootView
   * with ViewBindings.findChildViewById, which yields null when nothing matches, and the first
   * null ends the search.
   */
  @NonNull
  public static OfferItemV4Binding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is set before each lookup, so when break leaves this block it still holds the ID that was
    // not found: a layout lacking label_menu_online exits with id equal to R.id.label_menu_online,
    // and the later lookups never run.
    missingId: {
      id = R.id.icon_buoni_pay;
      AppCompatImageView iconBuoniPay = ViewBindings.findChildViewById(rootView, id);
      if (iconBuoniPay == null) {
        break missingId;
      }

      id = R.id.icon_delivery;
      AppCompatImageView iconDelivery = ViewBindings.findChildViewById(rootView, id);
      if (iconDelivery == null) {
        break missingId;
      }

      id = R.id.icon_points;
      AppCompatImageView iconPoints = ViewBindings.findChildViewById(rootView, id);
      if (iconPoints == null) {
        break missingId;
      }

      id = R.id.icon_shock;
      AppCompatImageView iconShock = ViewBindings.findChildViewById(rootView, id);
      if (iconShock == null) {
        break missingId;
      }

      id = R.id.icons_layout;
      LinearLayoutCompat iconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconsLayout == null) {
        break missingId;
      }

      id = com.google.android.libraries.places.R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_offer_list_gift_value_txt;
      AppCompatTextView itemOfferListGiftValueTxt = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferListGiftValueTxt == null) {
        break missingId;
      }

      // This cast runs partway through the sequence, so a root that is not a LinearLayoutCompat
      // throws ClassCastException here only if the first seven lookups succeeded; otherwise the
      // missing-view error comes first.
      LinearLayoutCompat itemOfferListLayout = (LinearLayoutCompat) rootView;

      id = R.id.item_offer_similar_price_layout;
      LinearLayout itemOfferSimilarPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemOfferSimilarPriceLayout == null) {
        break missingId;
      }

      id = R.id.label_menu_online;
      AppCompatTextView labelMenuOnline = ViewBindings.findChildViewById(rootView, id);
      if (labelMenuOnline == null) {
        break missingId;
      }

      id = R.id.layout_special_user_price;
      LinearLayoutCompat layoutSpecialUserPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpecialUserPrice == null) {
        break missingId;
      }

      id = R.id.price_container;
      LinearLayoutCompat priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.txt_company;
      AppCompatTextView txtCompany = ViewBindings.findChildViewById(rootView, id);
      if (txtCompany == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_price;
      AppCompatTextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txt_price_old;
      AppCompatTextView txtPriceOld = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceOld == null) {
        break missingId;
      }

      id = R.id.txt_revenue;
      AppCompatTextView txtRevenue = ViewBindings.findChildViewById(rootView, id);
      if (txtRevenue == null) {
        break missingId;
      }

      id = R.id.txt_special_user_price;
      AppCompatTextView txtSpecialUserPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtSpecialUserPrice == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what lets each field carry
      // @NonNull.
      return new OfferItemV4Binding((LinearLayoutCompat) rootView, iconBuoniPay, iconDelivery,
          iconPoints, iconShock, iconsLayout, image, itemOfferListGiftValueTxt, itemOfferListLayout,
          itemOfferSimilarPriceLayout, labelMenuOnline, layoutSpecialUserPrice, priceContainer,
          txtCompany, txtName, txtPrice, txtPriceOld, txtRevenue, txtSpecialUserPrice);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.soltelio.spiiky:id/txt_price", and that form ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
