/*
 * Binds the four views of the activity_merchant_select layout to typed fields of one object.
 * inflate builds the tree and passes the root to bind. bind finds each child by id under that
 * root, throws a NullPointerException naming the first one it cannot find, and otherwise returns
 * an instance whose fields are all non-null.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivityMerchantSelectBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnOtherCard;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final RecyclerView merchantRecyclerView;

  @NonNull
  public final AppCompatEditText searchEdt;

  /**
   * Private, so bind is the only way to create an instance and every stored reference has passed
   * its null check.
   */
  private ActivityMerchantSelectBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnOtherCard, @NonNull AppCompatImageView iconBack,
      @NonNull RecyclerView merchantRecyclerView, @NonNull AppCompatEditText searchEdt) {
    this.rootView = rootView;
    this.btnOtherCard = btnOtherCard;
    this.iconBack = iconBack;
    this.merchantRecyclerView = merchantRecyclerView;
    this.searchEdt = searchEdt;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMerchantSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; suited to a whole-screen layout that is handed to
    // setContentView rather than added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMerchantSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is never attached by the inflater itself, so the returned View is always
    // the layout root; attaching, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_merchant_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMerchantSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order btnOtherCard, iconBack, merchantRecyclerView, searchEdt, and id is
    // updated before each one, so a break reports whichever of them came back null first.
    missingId: {
      id = R.id.btnOtherCard;
      AppCompatButton btnOtherCard = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherCard == null) {
        break missingId;
      }

      id = R.id.iconBack;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.merchantRecyclerView;
      RecyclerView merchantRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (merchantRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchEdt;
      AppCompatEditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout, or it throws
      // ClassCastException after all four lookups have passed.
      return new ActivityMerchantSelectBinding((CoordinatorLayout) rootView, btnOtherCard, iconBack,
          merchantRecyclerView, searchEdt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
