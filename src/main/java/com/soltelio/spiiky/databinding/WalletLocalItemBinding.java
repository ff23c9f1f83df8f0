/*
 * Wraps the wallet_local_item layout: a CardView root whose child with the content id is itself
 * bound by WalletLocalItemContentBinding, so every offer field is reached through the content
 * field. inflate builds the tree detached, optionally attaches it, then calls bind. bind resolves
 * the content child and delegates the rest to the nested binding.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class WalletLocalItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final WalletLocalItemContentBinding content;

  private WalletLocalItemBinding(@NonNull CardView rootView,
      @NonNull WalletLocalItemContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletLocalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wallet_local_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletLocalItemBinding bind(@NonNull View rootView) {
    // The content id comes from the Places library's R class, not the app's, so the layout's child
    // must carry that id or bind throws.
    View content = ViewBindings.findChildViewById(rootView,
        com.google.android.libraries.places.R.id.content);
    if (content == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(
                  com.google.android.libraries.places.R.id.content)));
    }
    // A missing view inside the content is reported by this nested bind with its own id, not with
    // the content id.
    WalletLocalItemContentBinding binding_content = WalletLocalItemContentBinding.bind(content);

    return new WalletLocalItemBinding((CardView) rootView, binding_content);
  }
}
