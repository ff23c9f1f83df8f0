/*
 * Binds the activity_wallet_item_detail layout, whose LinearLayoutCompat root holds an app bar
 * with a toolbar, a SmartTabLayout, a SwipeDisabledViewPager and a pay button area. inflate
 * creates the view tree and passes the root to bind. bind checks eleven children in a fixed order
 * and either builds the object or throws for the first absent one. All fields are final and set
 * only in the private constructor, which bind calls after every null check passes, so a returned
 * binding has every view present.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soltelio.spiiky.Fragments.SwipeDisabledViewPager;
import com.soltelio.spiiky.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class ActivityWalletItemDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Found below the root rather than as the root itself, since ViewBindings.findChildViewById
   * searches the subtrees of the root's children.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout btnPayLayout;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final FloatingActionButton payBTN;

  @NonNull
  public final AppCompatTextView payTV;

  @NonNull
  public final AppCompatImageView showTransactionIV;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageView toolbarImage;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Typed as the app's SwipeDisabledViewPager, so the layout must declare that class under
   * R.id.viewPager, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SwipeDisabledViewPager viewPager;

  private ActivityWalletItemDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout btnPayLayout,
      @NonNull AppCompatImageView iconBack, @NonNull FloatingActionButton payBTN,
      @NonNull AppCompatTextView payTV, @NonNull AppCompatImageView showTransactionIV,
      @NonNull SmartTabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageView toolbarImage, @NonNull AppCompatTextView toolbarTitle,
      @NonNull SwipeDisabledViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnPayLayout = btnPayLayout;
    this.iconBack = iconBack;
    this.payBTN = payBTN;
    this.payTV = payTV;
    this.showTransactionIV = showTransactionIV;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
    this.toolbarTitle = toolbarTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even when not attaching, a non-null parent still gives the root layout params generated by
    // that container. The root therefore keeps those params when addView attaches it below.
    View root = inflater.inflate(R.layout.activity_wallet_item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletItemDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the ID that was not found.
    int id;
    // Checks stop at the first failure. For example, if payBTN and toolbar are both absent, id is
    // left as R.id.payBTN, because the toolbar lookup is never reached.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_pay_layout;
      ConstraintLayout btnPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPayLayout == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.payBTN;
      FloatingActionButton payBTN = ViewBindings.findChildViewById(rootView, id);
      if (payBTN == null) {
        break missingId;
      }

      id = R.id.payTV;
      AppCompatTextView payTV = ViewBindings.findChildViewById(rootView, id);
      if (payTV == null) {
        break missingId;
      }

      id = R.id.show_transactionIV;
      AppCompatImageView showTransactionIV = ViewBindings.findChildViewById(rootView, id);
      if (showTransactionIV == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_image;
      AppCompatImageView toolbarImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImage == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      SwipeDisabledViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast still requires the root to be a
      // LinearLayoutCompat.
      return new ActivityWalletItemDetailBinding((LinearLayoutCompat) rootView, appBarLayout,
          btnPayLayout, iconBack, payBTN, payTV, showTransactionIV, tabLayout, toolbar,
          toolbarImage, toolbarTitle, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
