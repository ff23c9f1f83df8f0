/*
 * Binds the wallet_local_item_detail_fragment layout, a FrameLayout root that contains the shared
 * content child, and exposes that root again as overlay. The one-argument inflate is for callers
 * without a parent and builds the tree unattached; the three-argument form may add it to a parent.
 * bind finds the content child, delegates its fields to WalletLocalItemContentBinding, then builds
 * this binding.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class WalletLocalItemDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This nested binding is built from the child with the Places content id, not from the root
   * frame.
   */
  @NonNull
  public final WalletLocalItemContentBinding content;

  @NonNull
  public final FrameLayout overlay;

  private WalletLocalItemDetailFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull WalletLocalItemContentBinding content, @NonNull FrameLayout overlay) {
    this.rootView = rootView;
    this.content = content;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletLocalItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a parent and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletLocalItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wallet_local_item_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletLocalItemDetailFragmentBinding bind(@NonNull View rootView) {
    // The content id comes from the Places library's R class. If it is absent, the exception names
    // that id before any inner view is checked.
    View content = ViewBindings.findChildViewById(rootView,
        com.google.android.libraries.places.R.id.content);
    if (content == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(
                  com.google.android.libraries.places.R.id.content)));
    }
    // Any failure inside the nested bind propagates unchanged, so the message names the inner id
    // rather than content.
    WalletLocalItemContentBinding binding_content = WalletLocalItemContentBinding.bind(content);

    // The root frame itself serves as the overlay.
    FrameLayout overlay = (FrameLayout) rootView;

    return new WalletLocalItemDetailFragmentBinding((FrameLayout) rootView, binding_content, overlay);
  }
}
