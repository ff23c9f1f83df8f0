/*
 * Inflates or wraps the activity_card_detail layout and hands out its root LinearLayout and ten
 * child views as final fields. Both inflate overloads end in bind. bind looks up every required
 * child by ID in a fixed order and throws on the first one absent, so a binding never holds a null
 * view. The layout's root must be a LinearLayout, since bind casts it.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/**
 * Holds the views of the activity_card_detail layout.
 */
public final class ActivityCardDetailBinding implements ViewBinding {
  /**
   * getRoot returns this. It is the view passed to bind, not a child found by ID.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field has the class the layout declares. If the layout holds a different
   * class, bind fails with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final EditText amountCardET;

  @NonNull
  public final EditText cardNumberET;

  @NonNull
  public final EditText customMerchantET;

  @NonNull
  public final EditText expiryDateET;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final TextView insertExpiryDateTV;

  @NonNull
  public final TextView labelHintCardNumber;

  @NonNull
  public final ImageView logoIV;

  @NonNull
  public final TextView nameMerchantTextView;

  @NonNull
  public final Button saveButton;

  private ActivityCardDetailBinding(@NonNull LinearLayout rootView, @NonNull EditText amountCardET, @NonNull EditText cardNumberET, @NonNull EditText customMerchantET, @NonNull EditText expiryDateET, @NonNull ImageView iconBack, @NonNull TextView insertExpiryDateTV, @NonNull TextView labelHintCardNumber, @NonNull ImageView logoIV, @NonNull TextView nameMerchantTextView, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.amountCardET = amountCardET;
    this.cardNumberET = cardNumberET;
    this.customMerchantET = customMerchantET;
    this.expiryDateET = expiryDateET;
    this.iconBack = iconBack;
    this.insertExpiryDateTV = insertExpiryDateTV;
    this.labelHintCardNumber = labelHintCardNumber;
    this.logoIV = logoIV;
    this.nameMerchantTextView = nameMerchantTextView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach true would return the parent, so the layout is inflated unattached to
    // keep its own root for bind and is added to the parent only when asked. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardDetailBinding bind(@NonNull View rootView) {
    // Holds the ID being checked. After a break it still names the missing view, which is how the
    // error below knows which lookup failed.
    int id;
    missingId: {
      id = R.id.amountCardET;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches.
      EditText amountCardET = ViewBindings.findChildViewById(rootView, id);
      if (amountCardET == null) {
        break missingId;
      }

      id = R.id.cardNumberET;
      EditText cardNumberET = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberET == null) {
        break missingId;
      }

      id = R.id.customMerchantET;
      EditText customMerchantET = ViewBindings.findChildViewById(rootView, id);
      if (customMerchantET == null) {
        break missingId;
      }

      id = R.id.expiryDateET;
      EditText expiryDateET = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateET == null) {
        break missingId;
      }

      id = R.id.iconBack;
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.insertExpiryDateTV;
      TextView insertExpiryDateTV = ViewBindings.findChildViewById(rootView, id);
      if (insertExpiryDateTV == null) {
        break missingId;
      }

      id = R.id.labelHintCardNumber;
      TextView labelHintCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelHintCardNumber == null) {
        break missingId;
      }

      id = R.id.logoIV;
      ImageView logoIV = ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      id = R.id.nameMerchantTextView;
      TextView nameMerchantTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameMerchantTextView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The labelled block is left by this return or
      // by a break, never by falling through.
      return new ActivityCardDetailBinding((LinearLayout) rootView, amountCardET, cardNumberET, customMerchantET, expiryDateET, iconBack, insertExpiryDateTV, labelHintCardNumber, logoIV, nameMerchantTextView, saveButton);
    }
    // getResourceName gives the package:type/entry form, so a missing iconBack ends the message
    // with its package and id/iconBack. The lookups before it had succeeded, and the later ones
    // never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
