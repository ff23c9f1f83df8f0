/*
 * Binds the search tabs layout: a LinearLayoutCompat root with a single FrameLayout child found
 * under R.id.tabContainer. bind throws a NullPointerException naming that id if the lookup returns
 * null.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

@SuppressWarnings("all")
public final class FragmentSearchTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The only looked-up child; bind fails unless the element under R.id.tabContainer is a
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout tabContainer;

  private FragmentSearchTabsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout tabContainer) {
    this.rootView = rootView;
    this.tabContainer = tabContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; addView attaches when asked, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.fragment_search_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchTabsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // With a single lookup, a break can only leave id as R.id.tabContainer, which is the name
    // reported.
    missingId: {
      id = R.id.tabContainer;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayoutCompat; another root type throws a
      // ClassCastException here.
      return new FragmentSearchTabsBinding((LinearLayoutCompat) rootView, tabContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
