/*
 * Binds the activity_wallet_archive layout. inflate builds the tree and passes its root to bind,
 * which checks three children in a fixed order and fails on the first one that is absent. The
 * result holds the LinearLayoutCompat root plus the list, back icon and search field as final
 * fields.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivityWalletArchiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView archiveRecyclerView;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatEditText searchEdt;

  private ActivityWalletArchiveBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView archiveRecyclerView, @NonNull AppCompatImageView iconBack,
      @NonNull AppCompatEditText searchEdt) {
    this.rootView = rootView;
    this.archiveRecyclerView = archiveRecyclerView;
    this.iconBack = iconBack;
    this.searchEdt = searchEdt;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching happens below through addView. That call
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wallet_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletArchiveBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.archive_recyclerView;
      // The generic lookup result is cast to RecyclerView at this assignment. A view of another
      // class under this ID throws ClassCastException rather than reaching the null check.
      RecyclerView archiveRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (archiveRecyclerView == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.searchEdt;
      AppCompatEditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      return new ActivityWalletArchiveBinding((LinearLayoutCompat) rootView, archiveRecyclerView,
          iconBack, searchEdt);
    }
    // Resources.getResourceName turns the int ID into a readable name of the form
    // package:id/entry. For example, the name ends in id/searchEdt when that lookup was the one
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
