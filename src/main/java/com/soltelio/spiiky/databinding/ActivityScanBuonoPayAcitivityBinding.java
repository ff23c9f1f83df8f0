/*
 * Gives typed access to the two required child views of a LinearLayoutCompat-rooted layout: the
 * btnScanManually button and a DecoratedBarcodeView from the com.journeyapps barcode scanner
 * library. The inflate overloads build the layout and pass its root to bind, which checks both ids
 * in turn and throws naming the first one missing.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.soltelio.spiiky.R;

public final class ActivityScanBuonoPayAcitivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnScanManually;

  /**
   * Looked up as a DecoratedBarcodeView, so the layout element with this id must be that class or
   * a subclass. This binding only holds the reference and starts no camera or scanning itself.
   */
  @NonNull
  public final DecoratedBarcodeView zxingBuonoPayScanner;

  private ActivityScanBuonoPayAcitivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnScanManually,
      @NonNull DecoratedBarcodeView zxingBuonoPayScanner) {
    this.rootView = rootView;
    this.btnScanManually = btnScanManually;
    this.zxingBuonoPayScanner = zxingBuonoPayScanner;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBuonoPayAcitivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBuonoPayAcitivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root itself. When attachToParent is
    // true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_scan_buono_pay_acitivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBuonoPayAcitivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // btn_scan_manually is checked first. If both views are missing, the error names it and
      // zxing_buono_pay_scanner is never looked up.
      id = R.id.btn_scan_manually;
      AppCompatButton btnScanManually = ViewBindings.findChildViewById(rootView, id);
      if (btnScanManually == null) {
        break missingId;
      }

      id = R.id.zxing_buono_pay_scanner;
      DecoratedBarcodeView zxingBuonoPayScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBuonoPayScanner == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayoutCompat.
      return new ActivityScanBuonoPayAcitivityBinding((LinearLayoutCompat) rootView,
          btnScanManually, zxingBuonoPayScanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
