/*
 * Binds the wallet local layout, a CoordinatorLayout holding a RecyclerView and an included
 * empty-state layout, to typed final fields. inflate creates the tree and passes it to bind, which
 * looks up both children and throws with the name of the first one missing.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class FragmentWalletLocalBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The empty-state include wrapped in its own binding, so its inner views are reached through
   * this field.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final RecyclerView recycler;

  private FragmentWalletLocalBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EmptyBinding empty, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.empty = empty;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletLocalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next lines, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wallet_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletLocalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      // The include is checked first, so if both children are missing the error names the empty
      // view, not recycler.
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Both lookups passed; the root must be a CoordinatorLayout or this cast throws.
      return new FragmentWalletLocalBinding((CoordinatorLayout) rootView, binding_empty, recycler);
    }
    // Only reached through a break, with id still holding the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
