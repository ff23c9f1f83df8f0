/*
 * Exposes the views of one result item, a LinearLayoutCompat root with an image inside a CardView,
 * a title and a TextViewPlus subtitle; inflate builds the tree and hands its root to bind, which
 * resolves the four children in order.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.R;

public final class ItemCustomResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final TextViewPlus subtitle;

  @NonNull
  public final AppCompatTextView title;

  private ItemCustomResultBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView image, @NonNull CardView imageCard,
      @NonNull TextViewPlus subtitle, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.imageCard = imageCard;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params and attaches by hand, so bind gets the item
    // root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_custom_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageCard;
      CardView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.subtitle;
      // A view under R.id.subtitle that is not a TextViewPlus makes this assignment throw
      // ClassCastException instead of breaking out.
      TextViewPlus subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs after all four lookups, so a root that is not a LinearLayoutCompat
      // throws ClassCastException here.
      return new ItemCustomResultBinding((LinearLayoutCompat) rootView, image, imageCard, subtitle,
          title);
    }
    // Example: with only title absent, three lookups pass and id stays at R.id.title, so the
    // message ends with package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
