/*
 * Gives typed access to the rating bar and five text views of the item_retailer layout, whose root
 * must be a CardView. inflate builds the view tree and passes its root to bind, which can also be
 * called on a tree built elsewhere. bind either returns a binding with every view present or
 * throws naming the first ID it could not find.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ItemRetailerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final AppCompatTextView textCategory;

  @NonNull
  public final AppCompatTextView textDistance;

  @NonNull
  public final AppCompatTextView textLocation;

  @NonNull
  public final AppCompatTextView textRatingCount;

  @NonNull
  public final AppCompatTextView textRetailerName;

  private ItemRetailerBinding(@NonNull CardView rootView, @NonNull AppCompatRatingBar ratingBar,
      @NonNull AppCompatTextView textCategory, @NonNull AppCompatTextView textDistance,
      @NonNull AppCompatTextView textLocation, @NonNull AppCompatTextView textRatingCount,
      @NonNull AppCompatTextView textRetailerName) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.textCategory = textCategory;
    this.textDistance = textDistance;
    this.textLocation = textLocation;
    this.textRatingCount = textRatingCount;
    this.textRetailerName = textRetailerName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRetailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only supplies layout parameters here,
    // and the manual addView below means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_retailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRetailerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its ID in id before searching, so a break out of this labelled block
    // leaves the missing view's ID behind; if textDistance is absent, id still holds
    // R.id.textDistance when the message is built.
    missingId: {
      id = R.id.ratingBar;
      AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.textCategory;
      AppCompatTextView textCategory = ViewBindings.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = R.id.textDistance;
      AppCompatTextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.textLocation;
      AppCompatTextView textLocation = ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      id = R.id.textRatingCount;
      AppCompatTextView textRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (textRatingCount == null) {
        break missingId;
      }

      id = R.id.textRetailerName;
      AppCompatTextView textRetailerName = ViewBindings.findChildViewById(rootView, id);
      if (textRetailerName == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the root
      // is not a CardView.
      return new ItemRetailerBinding((CardView) rootView, ratingBar, textCategory, textDistance,
          textLocation, textRatingCount, textRetailerName);
    }
    // Converts the numeric ID into its full resource name so the message names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
