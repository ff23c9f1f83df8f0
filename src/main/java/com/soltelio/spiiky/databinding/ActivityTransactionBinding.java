/*
 * Binds the activity_transaction layout to typed fields. inflate creates the view tree under a
 * LinearLayoutCompat root and hands it to bind, which finds each required child by ID and builds
 * the object. Fields are set once in the private constructor, so callers get instances only
 * through inflate or bind. The empty child is wrapped in its own EmptyBinding, so its two text
 * views are reached through this.empty.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivityTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Nested binding for the included empty-state layout; its root is the child found under
   * R.id.empty.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatImageView logoIV;

  @NonNull
  public final AppCompatImageView onBoardingIV;

  @NonNull
  public final AppCompatEditText searchEdt;

  @NonNull
  public final RecyclerView transactionRV;

  private ActivityTransactionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EmptyBinding empty, @NonNull AppCompatImageView iconBack,
      @NonNull AppCompatImageView logoIV, @NonNull AppCompatImageView onBoardingIV,
      @NonNull AppCompatEditText searchEdt, @NonNull RecyclerView transactionRV) {
    this.rootView = rootView;
    this.empty = empty;
    this.iconBack = iconBack;
    this.logoIV = logoIV;
    this.onBoardingIV = onBoardingIV;
    this.searchEdt = searchEdt;
    this.transactionRV = transactionRV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view. The view is added below only when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactionBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // EmptyBinding.bind throws its own exception naming empty_subtitle or empty_title if either
      // is absent, so that failure does not pass through the missingId block.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.logo_iv;
      AppCompatImageView logoIV = ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      id = R.id.on_boardingIV;
      AppCompatImageView onBoardingIV = ViewBindings.findChildViewById(rootView, id);
      if (onBoardingIV == null) {
        break missingId;
      }

      id = R.id.searchEdt;
      AppCompatEditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      id = R.id.transactionRV;
      RecyclerView transactionRV = ViewBindings.findChildViewById(rootView, id);
      if (transactionRV == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat; a root of any other class throws
      // ClassCastException.
      return new ActivityTransactionBinding((LinearLayoutCompat) rootView, binding_empty, iconBack,
          logoIV, onBoardingIV, searchEdt, transactionRV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
