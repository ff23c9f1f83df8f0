/*
 * Binds the views of the activity_loyalty_detail layout to typed, non-null fields. inflate creates
 * the tree and always ends in bind. bind resolves fifteen children of a CoordinatorLayout root in
 * a fixed order. The first id that cannot be found is reported through a NullPointerException, and
 * no partly filled object is ever returned. Callers keep the returned instance and use its fields
 * and getRoot instead of calling findViewById themselves.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.soltelio.spiiky.R;

public final class ActivityLoyaltyDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatEditText cardNumberET;

  @NonNull
  public final AppCompatTextView cardNumberTV;

  @NonNull
  public final AppCompatEditText customMerchantET;

  @NonNull
  public final AppCompatTextView customMerchantTextView;

  @NonNull
  public final AppCompatButton floatingActionButton;

  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * Plain ImageView and TextView here, unlike the AppCompat types of most fields; each field's
   * type is what bind assigns the looked-up view to, so it has to be compatible with the element
   * the layout declares under that id.
   */
  @NonNull
  public final ImageView imageIV;

  @NonNull
  public final TextView imageTV;

  @NonNull
  public final NestedScrollView jobDetailContainerInfo;

  @NonNull
  public final EditText noteET;

  @NonNull
  public final AppCompatTextView noteTV;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Filled from the id R.id.toolbar_image; the field name is the camel-case form of that id.
   */
  @NonNull
  public final AppCompatImageView toolbarImage;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private ActivityLoyaltyDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AppCompatEditText cardNumberET,
      @NonNull AppCompatTextView cardNumberTV, @NonNull AppCompatEditText customMerchantET,
      @NonNull AppCompatTextView customMerchantTextView,
      @NonNull AppCompatButton floatingActionButton, @NonNull AppCompatImageView iconBack,
      @NonNull ImageView imageIV, @NonNull TextView imageTV,
      @NonNull NestedScrollView jobDetailContainerInfo, @NonNull EditText noteET,
      @NonNull AppCompatTextView noteTV, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageView toolbarImage, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cardNumberET = cardNumberET;
    this.cardNumberTV = cardNumberTV;
    this.customMerchantET = customMerchantET;
    this.customMerchantTextView = customMerchantTextView;
    this.floatingActionButton = floatingActionButton;
    this.iconBack = iconBack;
    this.imageIV = imageIV;
    this.imageTV = imageTV;
    this.jobDetailContainerInfo = jobDetailContainerInfo;
    this.noteET = noteET;
    this.noteTV = noteTV;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoyaltyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoyaltyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned View the layout's own root, which bind
    // expects; parent is passed only so the inflater can build matching layout params.
    View root = inflater.inflate(R.layout.activity_loyalty_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this call throws
      // NullPointerException before any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoyaltyDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its id, then breaks out on null. For example, if cardNumberET is
    // found but cardNumberTV is not, id was last set to R.id.cardNumberTV, so that name is
    // reported and the remaining thirteen lookups never run.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById has a generic return type, so the value is cast to the declared variable
      // type on assignment; a layout element of an incompatible class fails here with
      // ClassCastException rather than a missing-view error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cardNumberET;
      AppCompatEditText cardNumberET = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberET == null) {
        break missingId;
      }

      id = R.id.cardNumberTV;
      AppCompatTextView cardNumberTV = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTV == null) {
        break missingId;
      }

      id = R.id.customMerchantET;
      AppCompatEditText customMerchantET = ViewBindings.findChildViewById(rootView, id);
      if (customMerchantET == null) {
        break missingId;
      }

      id = R.id.customMerchantTextView;
      AppCompatTextView customMerchantTextView = ViewBindings.findChildViewById(rootView, id);
      if (customMerchantTextView == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      AppCompatButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.iconBack;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.imageIV;
      ImageView imageIV = ViewBindings.findChildViewById(rootView, id);
      if (imageIV == null) {
        break missingId;
      }

      id = R.id.imageTV;
      TextView imageTV = ViewBindings.findChildViewById(rootView, id);
      if (imageTV == null) {
        break missingId;
      }

      id = R.id.jobDetailContainerInfo;
      NestedScrollView jobDetailContainerInfo = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailContainerInfo == null) {
        break missingId;
      }

      id = R.id.noteET;
      EditText noteET = ViewBindings.findChildViewById(rootView, id);
      if (noteET == null) {
        break missingId;
      }

      id = R.id.noteTV;
      AppCompatTextView noteTV = ViewBindings.findChildViewById(rootView, id);
      if (noteTV == null) {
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

      // The last of fifteen required lookups; the layout must contain every one of these ids for
      // bind to succeed.
      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityLoyaltyDetailBinding((CoordinatorLayout) rootView, appBarLayout,
          cardNumberET, cardNumberTV, customMerchantET, customMerchantTextView,
          floatingActionButton, iconBack, imageIV, imageTV, jobDetailContainerInfo, noteET, noteTV,
          toolbar, toolbarImage, toolbarTitle);
    }
    // Only reachable through a break, so id is set to a looked-up resource and getResourceName can
    // name it in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
