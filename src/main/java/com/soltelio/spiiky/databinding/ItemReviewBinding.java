/*
 * Gives typed access to nine views inside the item_review layout, whose root must be a
 * LinearLayout: a CircleImageView, three nested LinearLayouts, a SimpleRatingBar and four text
 * views. inflate builds the tree from the layout and hands the root to bind; bind may also be
 * called directly on an existing tree. bind looks the views up one by one in the order the fields
 * are declared, stops at the first that is absent and throws with that view's resource name, so a
 * returned binding never holds a null field.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemReviewBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, typed as LinearLayout rather than View so callers need
   * no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so a layout lacking it fails with this ID before any other view is
   * checked.
   */
  @NonNull
  public final CircleImageView itemReviewImgUser;

  @NonNull
  public final LinearLayout itemReviewLayoutOffer;

  @NonNull
  public final LinearLayout itemReviewLayoutReview;

  @NonNull
  public final LinearLayout itemReviewLayoutUser;

  /**
   * Typed as the imported SimpleRatingBar; if the layout declares a different class under this ID,
   * the assignment from findChildViewById in bind fails with ClassCastException.
   */
  @NonNull
  public final SimpleRatingBar itemReviewOfferRbar;

  @NonNull
  public final AppCompatTextView itemReviewTxtOfferComment;

  @NonNull
  public final AppCompatTextView itemReviewTxtOfferName;

  @NonNull
  public final AppCompatTextView itemReviewTxtOfferTime;

  @NonNull
  public final AppCompatTextView itemReviewTxtUserName;

  private ItemReviewBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView itemReviewImgUser,
      @NonNull LinearLayout itemReviewLayoutOffer, @NonNull LinearLayout itemReviewLayoutReview,
      @NonNull LinearLayout itemReviewLayoutUser, @NonNull SimpleRatingBar itemReviewOfferRbar,
      @NonNull AppCompatTextView itemReviewTxtOfferComment,
      @NonNull AppCompatTextView itemReviewTxtOfferName,
      @NonNull AppCompatTextView itemReviewTxtOfferTime,
      @NonNull AppCompatTextView itemReviewTxtUserName) {
    this.rootView = rootView;
    this.itemReviewImgUser = itemReviewImgUser;
    this.itemReviewLayoutOffer = itemReviewLayoutOffer;
    this.itemReviewLayoutReview = itemReviewLayoutReview;
    this.itemReviewLayoutUser = itemReviewLayoutUser;
    this.itemReviewOfferRbar = itemReviewOfferRbar;
    this.itemReviewTxtOfferComment = itemReviewTxtOfferComment;
    this.itemReviewTxtOfferName = itemReviewTxtOfferName;
    this.itemReviewTxtOfferTime = itemReviewTxtOfferTime;
    this.itemReviewTxtUserName = itemReviewTxtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false keeps the inflater from adding the view; it is added below only on
    // request, which requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the ID just searched; for example, a missing offer-time view breaks out with id equal to
    // R.id.item_review_txt_offer_time.
    missingId: {
      id = R.id.item_review_img_user;
      CircleImageView itemReviewImgUser = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewImgUser == null) {
        break missingId;
      }

      id = R.id.item_review_layout_offer;
      LinearLayout itemReviewLayoutOffer = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewLayoutOffer == null) {
        break missingId;
      }

      id = R.id.item_review_layout_review;
      LinearLayout itemReviewLayoutReview = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewLayoutReview == null) {
        break missingId;
      }

      id = R.id.item_review_layout_user;
      LinearLayout itemReviewLayoutUser = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewLayoutUser == null) {
        break missingId;
      }

      id = R.id.item_review_offer_rbar;
      SimpleRatingBar itemReviewOfferRbar = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewOfferRbar == null) {
        break missingId;
      }

      id = R.id.item_review_txt_offer_comment;
      AppCompatTextView itemReviewTxtOfferComment = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewTxtOfferComment == null) {
        break missingId;
      }

      id = R.id.item_review_txt_offer_name;
      AppCompatTextView itemReviewTxtOfferName = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewTxtOfferName == null) {
        break missingId;
      }

      id = R.id.item_review_txt_offer_time;
      AppCompatTextView itemReviewTxtOfferTime = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewTxtOfferTime == null) {
        break missingId;
      }

      id = R.id.item_review_txt_user_name;
      AppCompatTextView itemReviewTxtUserName = ViewBindings.findChildViewById(rootView, id);
      if (itemReviewTxtUserName == null) {
        break missingId;
      }

      // All nine views were found; casting the root requires the layout's outer element to be a
      // LinearLayout.
      return new ItemReviewBinding((LinearLayout) rootView, itemReviewImgUser,
          itemReviewLayoutOffer, itemReviewLayoutReview, itemReviewLayoutUser, itemReviewOfferRbar,
          itemReviewTxtOfferComment, itemReviewTxtOfferName, itemReviewTxtOfferTime,
          itemReviewTxtUserName);
    }
    // Turns the recorded ID into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
