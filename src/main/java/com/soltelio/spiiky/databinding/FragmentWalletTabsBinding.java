/*
 * Binds the top-level wallet tabs layout to typed fields: buttons for cards, local and online, a
 * back icon, and a FrameLayout named tabContainer, all under a LinearLayoutCompat root. inflate
 * creates the tree from R.layout.fragment_wallet_tabs and hands it to bind, which checks the five
 * children in order and throws with the resource name of the first missing one.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class FragmentWalletTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnCards;

  @NonNull
  public final AppCompatButton btnLocal;

  @NonNull
  public final AppCompatButton btnOnline;

  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * Typed as a plain FrameLayout; the binding only finds it and does not fill it.
   */
  @NonNull
  public final FrameLayout tabContainer;

  private FragmentWalletTabsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnCards, @NonNull AppCompatButton btnLocal,
      @NonNull AppCompatButton btnOnline, @NonNull AppCompatImageView iconBack,
      @NonNull FrameLayout tabContainer) {
    this.rootView = rootView;
    this.btnCards = btnCards;
    this.btnLocal = btnLocal;
    this.btnOnline = btnOnline;
    this.iconBack = iconBack;
    this.tabContainer = tabContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; when attachToParent is true, parent must
    // be non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_wallet_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletTabsBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup and leaves the block on null, so the error always
    // names the first missing view in the order btnCards, btnLocal, btnOnline, iconBack,
    // tabContainer.
    missingId: {
      id = R.id.btnCards;
      AppCompatButton btnCards = ViewBindings.findChildViewById(rootView, id);
      if (btnCards == null) {
        break missingId;
      }

      id = R.id.btnLocal;
      AppCompatButton btnLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnLocal == null) {
        break missingId;
      }

      id = R.id.btnOnline;
      AppCompatButton btnOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnOnline == null) {
        break missingId;
      }

      id = R.id.iconBack;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      // Reached only with all five views found; a root other than LinearLayoutCompat throws
      // ClassCastException here.
      return new FragmentWalletTabsBinding((LinearLayoutCompat) rootView, btnCards, btnLocal,
          btnOnline, iconBack, tabContainer);
    }
    // Resolves the failing id to its resource name, so a missing back icon gives a message ending
    // in id/iconBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
