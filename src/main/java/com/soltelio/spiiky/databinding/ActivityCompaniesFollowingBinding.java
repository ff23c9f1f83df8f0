/*
 * Wraps the activity_companies_following layout, whose binding holds only the root, so bind looks
 * up no children. Both inflate overloads inflate without attaching, add the view to the parent
 * when asked, and then pass it to bind.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.soltelio.spiiky.R;

/**
 * Binds the activity_companies_following layout, which has no views with an ID: only the root.
 */
public final class ActivityCompaniesFollowingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityCompaniesFollowingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompaniesFollowingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompaniesFollowingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_companies_following, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompaniesFollowingBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null from a Java caller stops here
    // with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout fails this cast.
    return new ActivityCompaniesFollowingBinding((LinearLayout) rootView);
  }
}
