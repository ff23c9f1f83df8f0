/*
 * Wraps the gift card list layout, a ConstraintLayout root holding a RecyclerView and an embedded
 * empty-state view, in typed references. inflate builds the tree and passes it to bind. bind finds
 * the RecyclerView, wraps the view under R.id.empty in its own EmptyBinding, and throws naming the
 * first id it cannot find.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class FragmentGiftCardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cardListRV;

  /**
   * A nested binding rather than a raw view: bind creates it from the view found under R.id.empty,
   * so callers reach that view's children through it.
   */
  @NonNull
  public final EmptyBinding empty;

  private FragmentGiftCardListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cardListRV, @NonNull EmptyBinding empty) {
    this.rootView = rootView;
    this.cardListRV = cardListRV;
    this.empty = empty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens on the next line, only
    // when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gift_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cardListRV;
      RecyclerView cardListRV = ViewBindings.findChildViewById(rootView, id);
      if (cardListRV == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // Runs only after the empty view was found. Nothing here catches exceptions, so any failure
      // inside EmptyBinding.bind propagates out of this bind.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      // The root is cast without a lookup, so binding a tree whose root is not a ConstraintLayout
      // fails here with ClassCastException.
      return new FragmentGiftCardListBinding((ConstraintLayout) rootView, cardListRV, binding_empty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
