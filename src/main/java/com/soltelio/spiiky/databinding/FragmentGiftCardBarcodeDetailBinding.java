package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/** A view binding class for the layout fragment_gift_card_barcode_detail.xml. */
@SuppressWarnings("unused")
public final class FragmentGiftCardBarcodeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /** The view with ID close_btn. */
  @NonNull
  public final AppCompatImageView closeBTN;

  /** The view with ID logo_iv. */
  @NonNull
  public final AppCompatImageView logoIV;

  /** The view with ID payment_value_tv. */
  @NonNull
  public final AppCompatTextView paymentValueTV;

  /** The view with ID payment_value_tv_label. */
  @NonNull
  public final AppCompatTextView paymentValueTVLabel;

  /** The view with ID qrCode. */
  @NonNull
  public final AppCompatImageView qrCode;

  /** The view with ID text_payment_id. */
  @NonNull
  public final AppCompatTextView textPaymentId;

  private FragmentGiftCardBarcodeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView closeBTN, @NonNull AppCompatImageView logoIV,
      @NonNull AppCompatTextView paymentValueTV, @NonNull AppCompatTextView paymentValueTVLabel,
      @NonNull AppCompatImageView qrCode, @NonNull AppCompatTextView textPaymentId) {
    this.rootView = rootView;
    this.closeBTN = closeBTN;
    this.logoIV = logoIV;
    this.paymentValueTV = paymentValueTV;
    this.paymentValueTVLabel = paymentValueTVLabel;
    this.qrCode = qrCode;
    this.textPaymentId = textPaymentId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentGiftCardBarcodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentGiftCardBarcodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added once by addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gift_card_barcode_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds a new instance of this view binding to an existing root view. */
  @NonNull
  public static FragmentGiftCardBarcodeDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The six children are looked up in field order; the first one not found ends the block with
    // its id kept in id.
    missingId: {
      id = R.id.close_btn;
      AppCompatImageView closeBTN = ViewBindings.findChildViewById(rootView, id);
      if (closeBTN == null) {
        break missingId;
      }

      id = R.id.logo_iv;
      AppCompatImageView logoIV = ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      id = R.id.payment_value_tv;
      AppCompatTextView paymentValueTV = ViewBindings.findChildViewById(rootView, id);
      if (paymentValueTV == null) {
        break missingId;
      }

      id = R.id.payment_value_tv_label;
      AppCompatTextView paymentValueTVLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentValueTVLabel == null) {
        break missingId;
      }

      // This layout id is camel case, qrCode, unlike the other snake case ids; R.id.qrCode must
      // match it exactly.
      id = R.id.qrCode;
      AppCompatImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.text_payment_id;
      AppCompatTextView textPaymentId = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentId == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, or ClassCastException is thrown after every
      // child has been found.
      return new FragmentGiftCardBarcodeDetailBinding((LinearLayout) rootView, closeBTN, logoIV,
          paymentValueTV, paymentValueTVLabel, qrCode, textPaymentId);
    }
    // The missing id's full resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
