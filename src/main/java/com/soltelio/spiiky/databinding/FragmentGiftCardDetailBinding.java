/*
 * Holds typed references to the views of the gift card detail layout, so callers can reach each
 * view without calling findViewById themselves. A caller gets an instance from inflate, which
 * inflates R.layout.fragment_gift_card_detail and passes the tree to bind, or calls bind directly
 * on a tree it already has. bind resolves every required child by id and returns a fully populated
 * instance only if all of them are found; otherwise it throws. The instance holds no state beyond
 * these final references, which point into the same view tree that was bound.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/**
 * Every field is final and is set once in the private constructor, so an instance can only come
 * from bind or inflate.
 */
public final class FragmentGiftCardDetailBinding implements ViewBinding {
  /**
   * The top of the bound tree, returned by getRoot; giftCardDetailView holds the same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton barcode2BtnCopyCode;

  @NonNull
  public final AppCompatImageView barcode2ImageView;

  @NonNull
  public final LinearLayoutCompat barcode2ValueLayout;

  @NonNull
  public final AppCompatTextView barcode2ValueTextView;

  @NonNull
  public final AppCompatButton barcodeBtnCopyCode;

  @NonNull
  public final LinearLayoutCompat barcodeValueLayout;

  @NonNull
  public final AppCompatTextView barcodeValueTV;

  @NonNull
  public final AppCompatButton btnReedemUrl;

  @NonNull
  public final AppCompatButton btnVoucherLink;

  @NonNull
  public final AppCompatImageView closeBTN;

  @NonNull
  public final AppCompatTextView creditTV;

  @NonNull
  public final AppCompatTextView expiryDateTV;

  @NonNull
  public final AppCompatTextView expiryDateTitle;

  /**
   * Not a separate child: bind fills this field by casting the root, so it is identical to
   * rootView.
   */
  @NonNull
  public final ScrollView giftCardDetailView;

  @NonNull
  public final AppCompatImageView logoIV;

  @NonNull
  public final AppCompatButton noteBTN;

  @NonNull
  public final AppCompatButton photoBTN;

  @NonNull
  public final AppCompatImageView qrCodeIV;

  @NonNull
  public final View separatorView;

  @NonNull
  public final AppCompatTextView valueTV;

  /**
   * Private, so bind is its only caller, and bind must pass the arguments in this order. Several
   * parameters share a type, such as the five buttons, so a reordered call would still compile but
   * bind the wrong views.
   */
  private FragmentGiftCardDetailBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton barcode2BtnCopyCode, @NonNull AppCompatImageView barcode2ImageView,
      @NonNull LinearLayoutCompat barcode2ValueLayout,
      @NonNull AppCompatTextView barcode2ValueTextView, @NonNull AppCompatButton barcodeBtnCopyCode,
      @NonNull LinearLayoutCompat barcodeValueLayout, @NonNull AppCompatTextView barcodeValueTV,
      @NonNull AppCompatButton btnReedemUrl, @NonNull AppCompatButton btnVoucherLink,
      @NonNull AppCompatImageView closeBTN, @NonNull AppCompatTextView creditTV,
      @NonNull AppCompatTextView expiryDateTV, @NonNull AppCompatTextView expiryDateTitle,
      @NonNull ScrollView giftCardDetailView, @NonNull AppCompatImageView logoIV,
      @NonNull AppCompatButton noteBTN, @NonNull AppCompatButton photoBTN,
      @NonNull AppCompatImageView qrCodeIV, @NonNull View separatorView,
      @NonNull AppCompatTextView valueTV) {
    this.rootView = rootView;
    this.barcode2BtnCopyCode = barcode2BtnCopyCode;
    this.barcode2ImageView = barcode2ImageView;
    this.barcode2ValueLayout = barcode2ValueLayout;
    this.barcode2ValueTextView = barcode2ValueTextView;
    this.barcodeBtnCopyCode = barcodeBtnCopyCode;
    this.barcodeValueLayout = barcodeValueLayout;
    this.barcodeValueTV = barcodeValueTV;
    this.btnReedemUrl = btnReedemUrl;
    this.btnVoucherLink = btnVoucherLink;
    this.closeBTN = closeBTN;
    this.creditTV = creditTV;
    this.expiryDateTV = expiryDateTV;
    this.expiryDateTitle = expiryDateTitle;
    this.giftCardDetailView = giftCardDetailView;
    this.logoIV = logoIV;
    this.noteBTN = noteBTN;
    this.photoBTN = photoBTN;
    this.qrCodeIV = qrCodeIV;
    this.separatorView = separatorView;
    this.valueTV = valueTV;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, the layout's root, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Has no parent, so the root gets no layout params from a container and is never attached.
   */
  @NonNull
  public static FragmentGiftCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is not passed to the inflater. The parent only supplies layout params, and the
   * root is added afterwards only when requested, which then needs a non-null parent for addView.
   */
  @NonNull
  public static FragmentGiftCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gift_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is missing. id
   * always holds the id being tried, so after a break it names that view. For example, if
   * barcode2_btnCopyCode is found but barcode2_image_view is not, id equals
   * R.id.barcode2_image_view when the block exits, and the exception reports that resource name
   * without checking any later view.
   */
  @NonNull
  public static FragmentGiftCardDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The only way to reach the throw below is a break out of this block; a full pass returns from
    // inside it.
    missingId: {
      id = R.id.barcode2_btnCopyCode;
      AppCompatButton barcode2BtnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (barcode2BtnCopyCode == null) {
        break missingId;
      }

      id = R.id.barcode2_image_view;
      AppCompatImageView barcode2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcode2ImageView == null) {
        break missingId;
      }

      id = R.id.barcode2_value_layout;
      LinearLayoutCompat barcode2ValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcode2ValueLayout == null) {
        break missingId;
      }

      id = R.id.barcode2_value_textView;
      AppCompatTextView barcode2ValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcode2ValueTextView == null) {
        break missingId;
      }

      id = R.id.barcode_btnCopyCode;
      AppCompatButton barcodeBtnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (barcodeBtnCopyCode == null) {
        break missingId;
      }

      id = R.id.barcode_value_layout;
      LinearLayoutCompat barcodeValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeValueLayout == null) {
        break missingId;
      }

      id = R.id.barcodeValueTV;
      AppCompatTextView barcodeValueTV = ViewBindings.findChildViewById(rootView, id);
      if (barcodeValueTV == null) {
        break missingId;
      }

      id = R.id.btn_reedemUrl;
      AppCompatButton btnReedemUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnReedemUrl == null) {
        break missingId;
      }

      id = R.id.btn_voucher_link;
      AppCompatButton btnVoucherLink = ViewBindings.findChildViewById(rootView, id);
      if (btnVoucherLink == null) {
        break missingId;
      }

      id = R.id.closeBTN;
      AppCompatImageView closeBTN = ViewBindings.findChildViewById(rootView, id);
      if (closeBTN == null) {
        break missingId;
      }

      id = R.id.creditTV;
      AppCompatTextView creditTV = ViewBindings.findChildViewById(rootView, id);
      if (creditTV == null) {
        break missingId;
      }

      id = R.id.expiryDateTV;
      AppCompatTextView expiryDateTV = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateTV == null) {
        break missingId;
      }

      id = R.id.expiryDateTitle;
      AppCompatTextView expiryDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateTitle == null) {
        break missingId;
      }

      // The root itself takes the place of giftCardDetailView, so it is cast instead of looked up,
      // because findChildViewById searches only below the root. If the root is not a ScrollView, a
      // ClassCastException is thrown here.
      ScrollView giftCardDetailView = (ScrollView) rootView;

      id = R.id.logoIV;
      AppCompatImageView logoIV = ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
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

      id = R.id.qrCodeIV;
      AppCompatImageView qrCodeIV = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeIV == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.valueTV;
      AppCompatTextView valueTV = ViewBindings.findChildViewById(rootView, id);
      if (valueTV == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so each @NonNull field gets a non-null
      // reference.
      return new FragmentGiftCardDetailBinding((ScrollView) rootView, barcode2BtnCopyCode,
          barcode2ImageView, barcode2ValueLayout, barcode2ValueTextView, barcodeBtnCopyCode,
          barcodeValueLayout, barcodeValueTV, btnReedemUrl, btnVoucherLink, closeBTN, creditTV,
          expiryDateTV, expiryDateTitle, giftCardDetailView, logoIV, noteBTN, photoBTN, qrCodeIV,
          separatorView, valueTV);
    }
    // Turns the numeric id of the failed lookup into its resource name, so the message shows a
    // readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
