/*
 * Holds the six child views of the loyalty detail layout as typed final fields under a
 * ConstraintLayout root. inflate loads R.layout.fragment_loyalty_detail and passes the root to
 * bind. bind checks the ids in field order and constructs the object only when all six are
 * present; otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

@SuppressWarnings("all")
public final class FragmentLoyaltyDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView barcodeImageView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatButton deleteButton;

  @NonNull
  public final AppCompatImageView merchantLogoImageView;

  /**
   * The only plain framework container among the fields; the element under R.id.relativeLayout
   * must be a RelativeLayout, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final AppCompatTextView textBarcodeValue;

  /**
   * Reachable only from bind, so every field is non-null once an instance exists.
   */
  private FragmentLoyaltyDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView barcodeImageView, @NonNull AppCompatImageView closeButton,
      @NonNull AppCompatButton deleteButton, @NonNull AppCompatImageView merchantLogoImageView,
      @NonNull RelativeLayout relativeLayout, @NonNull AppCompatTextView textBarcodeValue) {
    this.rootView = rootView;
    this.barcodeImageView = barcodeImageView;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.merchantLogoImageView = merchantLogoImageView;
    this.relativeLayout = relativeLayout;
    this.textBarcodeValue = textBarcodeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching is done separately below, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_loyalty_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Example: barcodeImageView and closeButton are present but deleteButton is absent. id is
    // R.id.deleteButton when control leaves the block, so that name is reported and the last three
    // ids are never looked up.
    missingId: {
      id = R.id.barcodeImageView;
      AppCompatImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      AppCompatButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.merchantLogoImageView;
      AppCompatImageView merchantLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (merchantLogoImageView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.textBarcodeValue;
      AppCompatTextView textBarcodeValue = ViewBindings.findChildViewById(rootView, id);
      if (textBarcodeValue == null) {
        break missingId;
      }

      // Casting to ConstraintLayout ties the binding to the layout's root type; a different root
      // fails here with a ClassCastException.
      return new FragmentLoyaltyDetailBinding((ConstraintLayout) rootView, barcodeImageView,
          closeButton, deleteButton, merchantLogoImageView, relativeLayout, textBarcodeValue);
    }
    // getResourceName maps the id captured at the break to a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
