/*
 * Binds the buoni_pay_info layout, a RelativeLayout with an info icon and a terms text view.
 * inflate builds the tree using the caller's parent and passes it to bind, which checks icon_info
 * and then text_use_terms before building the object.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class BuoniPayInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView iconInfo;

  @NonNull
  public final AppCompatTextView textUseTerms;

  private BuoniPayInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView iconInfo, @NonNull AppCompatTextView textUseTerms) {
    this.rootView = rootView;
    this.iconInfo = iconInfo;
    this.textUseTerms = textUseTerms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuoniPayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater only uses parent for layout params. Attaching happens
    // through addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.buoni_pay_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuoniPayInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.icon_info;
      AppCompatImageView iconInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconInfo == null) {
        break missingId;
      }

      id = R.id.text_use_terms;
      AppCompatTextView textUseTerms = ViewBindings.findChildViewById(rootView, id);
      if (textUseTerms == null) {
        break missingId;
      }

      // Both children were found at this point. The root must be a RelativeLayout, or the cast
      // throws ClassCastException.
      return new BuoniPayInfoBinding((RelativeLayout) rootView, iconInfo, textUseTerms);
    }
    // id still holds whichever of the two IDs failed; icon_info is reported if both are absent,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
