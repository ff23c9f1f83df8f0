/*
 * Binds the payouts_item layout, a ConstraintLayout holding two text views, to typed fields.
 * inflate builds the tree, and bind checks that both children exist before the private constructor
 * stores them.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class PayoutsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView textAmount;

  @NonNull
  public final AppCompatTextView textDescription;

  private PayoutsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView textAmount, @NonNull AppCompatTextView textDescription) {
    this.rootView = rootView;
    this.textAmount = textAmount;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is always created unattached and added only when attachToParent is true, so its
   * layout params come from parent without the inflater attaching it.
   */
  @NonNull
  public static PayoutsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payouts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayoutsItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Only two lookups run: if textAmount is absent, the block exits at once with id still
    // R.id.textAmount, and textDescription is never looked up.
    missingId: {
      id = R.id.textAmount;
      AppCompatTextView textAmount = ViewBindings.findChildViewById(rootView, id);
      if (textAmount == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after both children are found, and any
      // other root type throws ClassCastException.
      return new PayoutsItemBinding((ConstraintLayout) rootView, textAmount, textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
