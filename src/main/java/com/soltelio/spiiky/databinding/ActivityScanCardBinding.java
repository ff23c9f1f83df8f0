/*
 * Gives typed access to the five required child views of a LinearLayoutCompat-rooted card-scan
 * layout: two buttons, two image views and a DecoratedBarcodeView from the com.journeyapps scanner
 * library. The inflate overloads create the view tree and hand its root to bind. bind looks the
 * ids up in field order and either builds the binding or throws with the name of the first id it
 * could not find.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.soltelio.spiiky.R;

public final class ActivityScanCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnScanManually;

  @NonNull
  public final AppCompatButton btnScanPhoto;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatImageView logo;

  /**
   * Must be a DecoratedBarcodeView or a subclass in the layout, because the typed lookup in bind
   * casts to that class.
   */
  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  private ActivityScanCardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnScanManually, @NonNull AppCompatButton btnScanPhoto,
      @NonNull AppCompatImageView iconBack, @NonNull AppCompatImageView logo,
      @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.btnScanManually = btnScanManually;
    this.btnScanPhoto = btnScanPhoto;
    this.iconBack = iconBack;
    this.logo = logo;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, reaches bind. A true
    // attachToParent then adds the root by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // R.id.btn_scan_manually is also used by the scan buono pay binding. The lookups only search
      // the views under rootView, so each binding gets the button from its own layout.
      id = R.id.btn_scan_manually;
      AppCompatButton btnScanManually = ViewBindings.findChildViewById(rootView, id);
      if (btnScanManually == null) {
        break missingId;
      }

      id = R.id.btnScanPhoto;
      AppCompatButton btnScanPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnScanPhoto == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // Example: if logo is missing, the three earlier lookups succeed and zxing_barcode_scanner
      // is never checked. The exception names logo.
      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // The cast requires the root element of activity_scan_card to be a LinearLayoutCompat.
      return new ActivityScanCardBinding((LinearLayoutCompat) rootView, btnScanManually,
          btnScanPhoto, iconBack, logo, zxingBarcodeScanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
