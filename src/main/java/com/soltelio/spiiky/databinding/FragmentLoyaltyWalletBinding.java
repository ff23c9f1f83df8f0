/*
 * Binds the loyalty wallet layout, whose root is a LinearLayout, to seven typed fields. inflate
 * loads R.layout.fragment_loyalty_wallet and passes its root to bind. bind resolves each id in
 * turn and throws a NullPointerException naming the first one that is absent. The field empty is
 * not a view but an EmptyBinding built from the view found under R.id.empty, so callers go through
 * that binding object instead of the raw view.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

@SuppressWarnings("all")
public final class FragmentLoyaltyWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed AppCompatTextView, unlike the two AppCompatButton fields; the element under this id must
   * match that type for the lookup in bind to succeed.
   */
  @NonNull
  public final AppCompatTextView btnAddLoyaltyCard;

  @NonNull
  public final AppCompatButton btnCloseLoyaltyInfoLayout;

  @NonNull
  public final AppCompatButton btnLoyaltyInfoAction;

  /**
   * Binding object created in bind from the view found under R.id.empty, not the view itself.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final LinearLayoutCompat loyaltyInfoLayout;

  @NonNull
  public final RecyclerView loyaltyWalletRV;

  @NonNull
  public final AppCompatTextView textLoyaltyInfo;

  /**
   * Only bind calls this, so each argument has already passed its null check.
   */
  private FragmentLoyaltyWalletBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnAddLoyaltyCard,
      @NonNull AppCompatButton btnCloseLoyaltyInfoLayout,
      @NonNull AppCompatButton btnLoyaltyInfoAction, @NonNull EmptyBinding empty,
      @NonNull LinearLayoutCompat loyaltyInfoLayout, @NonNull RecyclerView loyaltyWalletRV,
      @NonNull AppCompatTextView textLoyaltyInfo) {
    this.rootView = rootView;
    this.btnAddLoyaltyCard = btnAddLoyaltyCard;
    this.btnCloseLoyaltyInfoLayout = btnCloseLoyaltyInfoLayout;
    this.btnLoyaltyInfoAction = btnLoyaltyInfoAction;
    this.empty = empty;
    this.loyaltyInfoLayout = loyaltyInfoLayout;
    this.loyaltyWalletRV = loyaltyWalletRV;
    this.textLoyaltyInfo = textLoyaltyInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout parameters here; attaching, when requested, happens through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_loyalty_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyWalletBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnAddLoyaltyCard;
      AppCompatTextView btnAddLoyaltyCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLoyaltyCard == null) {
        break missingId;
      }

      id = R.id.btnCloseLoyaltyInfoLayout;
      AppCompatButton btnCloseLoyaltyInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseLoyaltyInfoLayout == null) {
        break missingId;
      }

      id = R.id.btnLoyaltyInfoAction;
      AppCompatButton btnLoyaltyInfoAction = ViewBindings.findChildViewById(rootView, id);
      if (btnLoyaltyInfoAction == null) {
        break missingId;
      }

      id = R.id.empty;
      // Looked up as a plain View because only EmptyBinding.bind needs it; a null result still
      // breaks out with R.id.empty.
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything EmptyBinding.bind throws surfaces before
      // loyaltyInfoLayout, loyaltyWalletRV and textLoyaltyInfo are checked.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.loyaltyInfoLayout;
      LinearLayoutCompat loyaltyInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoLayout == null) {
        break missingId;
      }

      id = R.id.loyaltyWalletRV;
      RecyclerView loyaltyWalletRV = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyWalletRV == null) {
        break missingId;
      }

      id = R.id.textLoyaltyInfo;
      AppCompatTextView textLoyaltyInfo = ViewBindings.findChildViewById(rootView, id);
      if (textLoyaltyInfo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type fails here after all
      // lookups have succeeded.
      return new FragmentLoyaltyWalletBinding((LinearLayout) rootView, btnAddLoyaltyCard,
          btnCloseLoyaltyInfoLayout, btnLoyaltyInfoAction, binding_empty, loyaltyInfoLayout,
          loyaltyWalletRV, textLoyaltyInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
