/*
 * Binds the wallet local tabs layout to typed fields for its info icon, pager and SmartTabLayout,
 * under a LinearLayoutCompat root. inflate creates the view tree and bind checks the three
 * children in order, throwing with the name of the first one absent.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.spiiky.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class FragmentWalletLocalTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView iconInfo;

  /**
   * A plain ViewPager here, whereas the cards and online tab bindings declare
   * SwipeDisabledViewPager for the same R.id.pager.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final SmartTabLayout tabLayout;

  private FragmentWalletLocalTabsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView iconInfo, @NonNull ViewPager pager,
      @NonNull SmartTabLayout tabLayout) {
    this.rootView = rootView;
    this.iconInfo = iconInfo;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletLocalTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletLocalTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does that, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wallet_local_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletLocalTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order icon, pager, tabs, and the first null ends the search.
      id = R.id.icon_info;
      AppCompatImageView iconInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconInfo == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Looked up by a numeric literal rather than an R.id field; it is the same literal the
      // online tabs binding uses for its tab layout.
      id = 2131298604;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only with all three views found; the root has to be a LinearLayoutCompat for this
      // cast.
      return new FragmentWalletLocalTabsBinding((LinearLayoutCompat) rootView, iconInfo, pager,
          tabLayout);
    }
    // Turns the failing id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
