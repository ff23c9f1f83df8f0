/*
 * Wraps the activity_gift_card_smart_payment layout and exposes its root LinearLayout and sixteen
 * child views. These are the Buttons button0 to button9, buttonBack, buttonComma and sendBTN, the
 * images iconBack and toolbarImage, and insertedValueET. The inflate overloads create the tree,
 * and bind resolves every child by ID in the order the fields are declared before any binding is
 * built. Callers get either a binding with every field non-null or a NullPointerException naming
 * the first absent ID.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/**
 * Holds the views of the activity_gift_card_smart_payment layout.
 */
public final class ActivityGiftCardSmartPaymentBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout; it is the same view that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields are final and set once in the constructor, so a binding keeps pointing at the views
   * of the tree it was built from, even after that tree leaves the screen.
   */
  @NonNull
  public final Button button0;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonComma;

  @NonNull
  public final ImageView iconBack;

  /**
   * Typed as EditText, so a view of another class under this ID makes bind throw
   * ClassCastException when its lookup is assigned.
   */
  @NonNull
  public final EditText insertedValueET;

  @NonNull
  public final Button sendBTN;

  @NonNull
  public final ImageView toolbarImage;

  private ActivityGiftCardSmartPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button button0, @NonNull Button button1, @NonNull Button button2, @NonNull Button button3, @NonNull Button button4, @NonNull Button button5, @NonNull Button button6, @NonNull Button button7, @NonNull Button button8, @NonNull Button button9, @NonNull Button buttonBack, @NonNull Button buttonComma, @NonNull ImageView iconBack, @NonNull EditText insertedValueET, @NonNull Button sendBTN, @NonNull ImageView toolbarImage) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonBack = buttonBack;
    this.buttonComma = buttonComma;
    this.iconBack = iconBack;
    this.insertedValueET = insertedValueET;
    this.sendBTN = sendBTN;
    this.toolbarImage = toolbarImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftCardSmartPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftCardSmartPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater.inflate returns the parent when it attaches, so the layout is inflated
    // unattached to keep its own root for bind. addView then attaches it on request, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_gift_card_smart_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftCardSmartPaymentBinding bind(@NonNull View rootView) {
    // Tracks the ID under test. A break leaves it naming the missing view for the message after
    // the block.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first absent view. With both buttonComma
      // and sendBTN missing, the error names buttonComma, and sendBTN is never looked up.
      id = R.id.button0;
      // findChildViewById checks below each child of the root, never the root itself, and gives
      // null rather than an exception when nothing matches.
      Button button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      Button button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      Button button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      Button button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonComma;
      Button buttonComma = ViewBindings.findChildViewById(rootView, id);
      if (buttonComma == null) {
        break missingId;
      }

      id = R.id.iconBack;
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.insertedValueET;
      EditText insertedValueET = ViewBindings.findChildViewById(rootView, id);
      if (insertedValueET == null) {
        break missingId;
      }

      id = R.id.sendBTN;
      Button sendBTN = ViewBindings.findChildViewById(rootView, id);
      if (sendBTN == null) {
        break missingId;
      }

      id = R.id.toolbarImage;
      ImageView toolbarImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImage == null) {
        break missingId;
      }

      // Reachable only once all sixteen views are found. The cast fails with ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ActivityGiftCardSmartPaymentBinding((LinearLayout) rootView, button0, button1, button2, button3, button4, button5, button6, button7, button8, button9, buttonBack, buttonComma, iconBack, insertedValueET, sendBTN, toolbarImage);
    }
    // The message is built from the resource name in package:type/entry form, so a missing
    // toolbarImage gives a message ending in id/toolbarImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
