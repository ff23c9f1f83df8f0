/*
 * Exposes the activity_company_search layout as two FrameLayout fields plus getRoot. bind requires
 * one child, layoutFragmentContainer, and throws naming it when it is absent. The root must be a
 * FrameLayout, or the casts fail.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/**
 * Binds the activity_company_search layout; its root (parent_container) holds the fragment
 * container.
 */
public final class ActivityCompanySearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutFragmentContainer;

  @NonNull
  public final FrameLayout parentContainer;

  private ActivityCompanySearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutFragmentContainer, @NonNull FrameLayout parentContainer) {
    this.rootView = rootView;
    this.layoutFragmentContainer = layoutFragmentContainer;
    this.parentContainer = parentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompanySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_company_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompanySearchBinding bind(@NonNull View rootView) {
    // With only one lookup, the check is inline instead of in a labelled block, and a missing
    // container throws with its resource name.
    int id = R.id.layoutFragmentContainer;
    FrameLayout layoutFragmentContainer = ViewBindings.findChildViewById(rootView, id);
    if (layoutFragmentContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is used directly because findChildViewById looks only among the root's descendants
    // and would never match the root's own ID. As a result, parentContainer and rootView are the
    // same object.
    FrameLayout parentContainer = (FrameLayout) rootView;
    return new ActivityCompanySearchBinding((FrameLayout) rootView, layoutFragmentContainer,
        parentContainer);
  }
}
