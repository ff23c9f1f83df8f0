/*
 * Exposes the views of a list section rooted in a ConstraintLayout: a title and subtitle, an info
 * icon, a show-all button and a RecyclerView. inflate creates the tree and passes its root to
 * bind, which checks the five children in field order and stops at the first absent one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ItemCustomResultListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnInfo;

  @NonNull
  public final AppCompatButton btnShowAll;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  private ItemCustomResultListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnInfo, @NonNull AppCompatButton btnShowAll,
      @NonNull RecyclerView recycler, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnInfo = btnInfo;
    this.btnShowAll = btnShowAll;
    this.recycler = recycler;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomResultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not parent, reaches bind, while parent still
    // shapes its layout params; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_custom_result_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomResultListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.btnInfo;
      AppCompatImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnShowAll;
      AppCompatButton btnShowAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAll == null) {
        break missingId;
      }

      id = R.id.recycler;
      // bind only finds the RecyclerView; it sets no adapter or layout manager on it.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to ConstraintLayout happens only after all five lookups succeed, so a wrong root
      // type surfaces as ClassCastException rather than the missing-view message.
      return new ItemCustomResultListBinding((ConstraintLayout) rootView, btnInfo, btnShowAll,
          recycler, subtitle, title);
    }
    // Example: with btnShowAll absent, btnInfo is found, id stays at R.id.btnShowAll, and
    // recycler, subtitle and title are never checked; the message names btnShowAll only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
