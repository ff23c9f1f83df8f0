/*
 * Gives typed access to a LinearLayoutCompat-rooted layout that holds a back icon, a RecyclerView
 * and an included section wrapped in its own EmptyBinding. bind looks the three ids up in order
 * and turns the included view into a nested binding as soon as it is found. It throws naming the
 * first id that is missing.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivitySuspendPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A nested binding rather than a view: the view found under R.id.empty is handed to
   * EmptyBinding.bind, and its children are reached through this object.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final RecyclerView suspendPaymentRV;

  private ActivitySuspendPaymentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EmptyBinding empty, @NonNull AppCompatImageView iconBack,
      @NonNull RecyclerView suspendPaymentRV) {
    this.rootView = rootView;
    this.empty = empty;
    this.iconBack = iconBack;
    this.suspendPaymentRV = suspendPaymentRV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuspendPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuspendPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root. A true attachToParent then needs a
    // non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.activity_suspend_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuspendPaymentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.empty;
      // Found as a plain View because only EmptyBinding needs its type. Anything EmptyBinding.bind
      // throws is not caught here, so it does not get this method's missing-view message.
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      // id is overwritten only after the nested binding is built, so a missing icon_back is
      // reported under its own name.
      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.suspendPaymentRV;
      RecyclerView suspendPaymentRV = ViewBindings.findChildViewById(rootView, id);
      if (suspendPaymentRV == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat. The nested binding is passed
      // in place of the raw included view.
      return new ActivitySuspendPaymentBinding((LinearLayoutCompat) rootView, binding_empty,
          iconBack, suspendPaymentRV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
