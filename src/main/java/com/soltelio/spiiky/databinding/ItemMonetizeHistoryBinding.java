/*
 * Binds one history row, a CardView root, to its three AppCompatTextView children; inflate
 * delegates to bind, which resolves them in order and throws a NullPointerException naming the
 * first one absent.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ItemMonetizeHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView dataHistoryTextView;

  @NonNull
  public final AppCompatTextView statusHistoryTextView;

  @NonNull
  public final AppCompatTextView valueHistoryTextView;

  private ItemMonetizeHistoryBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView dataHistoryTextView,
      @NonNull AppCompatTextView statusHistoryTextView,
      @NonNull AppCompatTextView valueHistoryTextView) {
    this.rootView = rootView;
    this.dataHistoryTextView = dataHistoryTextView;
    this.statusHistoryTextView = statusHistoryTextView;
    this.valueHistoryTextView = valueHistoryTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonetizeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens by hand so bind receives the
    // CardView root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_monetize_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonetizeHistoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.dataHistoryTextView;
      // The variable's type drives the lookup's cast, so a view under this id that is not an
      // AppCompatTextView throws ClassCastException here.
      AppCompatTextView dataHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (dataHistoryTextView == null) {
        break missingId;
      }

      id = R.id.statusHistoryTextView;
      AppCompatTextView statusHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusHistoryTextView == null) {
        break missingId;
      }

      id = R.id.valueHistoryTextView;
      AppCompatTextView valueHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueHistoryTextView == null) {
        break missingId;
      }

      // A root other than a CardView fails this cast with ClassCastException, after all three
      // lookups have passed.
      return new ItemMonetizeHistoryBinding((CardView) rootView, dataHistoryTextView,
          statusHistoryTextView, valueHistoryTextView);
    }
    // Example: with statusHistoryTextView absent, the first lookup passes, id stays at
    // R.id.statusHistoryTextView, and valueHistoryTextView is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
