/*
 * Gives typed access to the views of the wallet online tabs screen: a report-problem button, an
 * info icon, a SwipeDisabledViewPager, a SmartTabLayout, a points container and a waiting-points
 * text, under a CoordinatorLayout root. inflate builds the tree from
 * R.layout.fragment_wallet_online_tabs and passes it to bind. bind checks the six children in
 * declaration order and throws with the first missing one's resource name, so a returned binding
 * always has every field set.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.Fragments.SwipeDisabledViewPager;
import com.soltelio.spiiky.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class FragmentWalletOnlineTabsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnReportProblem;

  @NonNull
  public final AppCompatImageView iconInfo;

  /**
   * Must be a SwipeDisabledViewPager in the layout; a plain ViewPager at this id makes bind fail
   * on the cast.
   */
  @NonNull
  public final SwipeDisabledViewPager pager;

  /**
   * Typed as a LinearLayoutCompat, so the layout must hold that class at R.id.pointsTextView or
   * bind fails on the cast.
   */
  @NonNull
  public final LinearLayoutCompat pointsTextView;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final AppCompatTextView textWaitingPoints;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private FragmentWalletOnlineTabsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnReportProblem, @NonNull AppCompatImageView iconInfo,
      @NonNull SwipeDisabledViewPager pager, @NonNull LinearLayoutCompat pointsTextView,
      @NonNull SmartTabLayout tabLayout, @NonNull AppCompatTextView textWaitingPoints) {
    this.rootView = rootView;
    this.btnReportProblem = btnReportProblem;
    this.iconInfo = iconInfo;
    this.pager = pager;
    this.pointsTextView = pointsTextView;
    this.tabLayout = tabLayout;
    this.textWaitingPoints = textWaitingPoints;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletOnlineTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletOnlineTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; addView below handles it and requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wallet_online_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletOnlineTabsBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so the code after it can read which lookup failed.
    int id;
    missingId: {
      id = R.id.btnReportProblem;
      AppCompatButton btnReportProblem = ViewBindings.findChildViewById(rootView, id);
      if (btnReportProblem == null) {
        break missingId;
      }

      id = R.id.icon_info;
      AppCompatImageView iconInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconInfo == null) {
        break missingId;
      }

      id = R.id.pager;
      // The assignment checks the type as well as presence: the view found here must be a
      // SwipeDisabledViewPager.
      SwipeDisabledViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pointsTextView;
      LinearLayoutCompat pointsTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointsTextView == null) {
        break missingId;
      }

      // A numeric literal stands in place of an R.id field here. Because it is still stored in id
      // first, a missing tab layout is reported like any other view.
      id = 2131298604;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textWaitingPoints;
      AppCompatTextView textWaitingPoints = ViewBindings.findChildViewById(rootView, id);
      if (textWaitingPoints == null) {
        break missingId;
      }

      // All six lookups passed; the root itself is only cast, and must be a CoordinatorLayout.
      return new FragmentWalletOnlineTabsBinding((CoordinatorLayout) rootView, btnReportProblem,
          iconInfo, pager, pointsTextView, tabLayout, textWaitingPoints);
    }
    // Only reached after a break. The message carries the resource name of the first view not
    // found, for example one ending in id/textWaitingPoints if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
