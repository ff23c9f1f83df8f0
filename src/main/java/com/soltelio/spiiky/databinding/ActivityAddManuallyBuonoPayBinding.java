/*
 * Inflates the activity_add_manually_buono_pay layout and exposes fifteen of its views as typed
 * final fields. They are a scroll container, four text inputs, five text views, two linear
 * containers, a save button, a floating action button and a back icon. Both inflate overloads end
 * in bind, which finds the views one by one under the root in a fixed order. bind builds the
 * object only if all fifteen are present; the first missing view stops the search and raises an
 * exception that names it. The private constructor only copies references, so the fields point at
 * whatever views the layout held when bind ran.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soltelio.spiiky.R;

public final class ActivityAddManuallyBuonoPayBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final NestedScrollView buonoPayDetailContainerInfo;

  @NonNull
  public final AppCompatEditText editCode;

  @NonNull
  public final AppCompatEditText editCurrentAmount;

  @NonNull
  public final AppCompatEditText editExpiryDate;

  @NonNull
  public final AppCompatEditText editSelectedAmount;

  @NonNull
  public final FloatingActionButton floatingActionButton2;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatTextView labelHintCardNumber;

  @NonNull
  public final LinearLayoutCompat layoutTerms;

  @NonNull
  public final LinearLayoutCompat layoutValues;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textNotSplitable;

  @NonNull
  public final AppCompatTextView textTerms;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Takes the views in the same order bind finds them; it makes no null checks of its own, because
   * bind has already rejected every null.
   */
  private ActivityAddManuallyBuonoPayBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NestedScrollView buonoPayDetailContainerInfo,
      @NonNull AppCompatEditText editCode, @NonNull AppCompatEditText editCurrentAmount,
      @NonNull AppCompatEditText editExpiryDate, @NonNull AppCompatEditText editSelectedAmount,
      @NonNull FloatingActionButton floatingActionButton2, @NonNull AppCompatImageView iconBack,
      @NonNull AppCompatTextView labelHintCardNumber, @NonNull LinearLayoutCompat layoutTerms,
      @NonNull LinearLayoutCompat layoutValues, @NonNull AppCompatButton saveButton,
      @NonNull AppCompatTextView textDescription, @NonNull AppCompatTextView textNotSplitable,
      @NonNull AppCompatTextView textTerms, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.buonoPayDetailContainerInfo = buonoPayDetailContainerInfo;
    this.editCode = editCode;
    this.editCurrentAmount = editCurrentAmount;
    this.editExpiryDate = editExpiryDate;
    this.editSelectedAmount = editSelectedAmount;
    this.floatingActionButton2 = floatingActionButton2;
    this.iconBack = iconBack;
    this.labelHintCardNumber = labelHintCardNumber;
    this.layoutTerms = layoutTerms;
    this.layoutValues = layoutValues;
    this.saveButton = saveButton;
    this.textDescription = textDescription;
    this.textNotSplitable = textNotSplitable;
    this.textTerms = textTerms;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root every time, so the caller can show it or add it to a container after
    // inflation.
    return rootView;
  }

  @NonNull
  public static ActivityAddManuallyBuonoPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing; the caller must put getRoot() on screen
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddManuallyBuonoPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while keeping
    // attachment under the caller's control.
    View root = inflater.inflate(R.layout.activity_add_manually_buono_pay, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddManuallyBuonoPayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup writes its id before searching, so a break out of this labelled block leaves id
    // holding the id of the view that was missing.
    missingId: {
      id = R.id.buonoPayDetailContainerInfo;
      // findChildViewById returns an unchecked generic type, so each local's declared class must
      // match the view in the layout or this assignment throws ClassCastException.
      NestedScrollView buonoPayDetailContainerInfo = ViewBindings.findChildViewById(rootView, id);
      if (buonoPayDetailContainerInfo == null) {
        break missingId;
      }

      // The lookup order only decides which id is reported when several are missing: with both
      // editCode and title absent, editCode is named because it is searched first.
      id = R.id.editCode;
      AppCompatEditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.editCurrentAmount;
      AppCompatEditText editCurrentAmount = ViewBindings.findChildViewById(rootView, id);
      if (editCurrentAmount == null) {
        break missingId;
      }

      id = R.id.editExpiryDate;
      AppCompatEditText editExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (editExpiryDate == null) {
        break missingId;
      }

      id = R.id.editSelectedAmount;
      AppCompatEditText editSelectedAmount = ViewBindings.findChildViewById(rootView, id);
      if (editSelectedAmount == null) {
        break missingId;
      }

      id = R.id.floatingActionButton2;
      FloatingActionButton floatingActionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton2 == null) {
        break missingId;
      }

      id = R.id.iconBack;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.labelHintCardNumber;
      AppCompatTextView labelHintCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelHintCardNumber == null) {
        break missingId;
      }

      id = R.id.layoutTerms;
      LinearLayoutCompat layoutTerms = ViewBindings.findChildViewById(rootView, id);
      if (layoutTerms == null) {
        break missingId;
      }

      id = R.id.layoutValues;
      LinearLayoutCompat layoutValues = ViewBindings.findChildViewById(rootView, id);
      if (layoutValues == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textNotSplitable;
      AppCompatTextView textNotSplitable = ViewBindings.findChildViewById(rootView, id);
      if (textNotSplitable == null) {
        break missingId;
      }

      id = R.id.textTerms;
      AppCompatTextView textTerms = ViewBindings.findChildViewById(rootView, id);
      if (textTerms == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null; the cast also needs the layout
      // root to be a CoordinatorLayout.
      return new ActivityAddManuallyBuonoPayBinding((CoordinatorLayout) rootView,
          buonoPayDetailContainerInfo, editCode, editCurrentAmount, editExpiryDate,
          editSelectedAmount, floatingActionButton2, iconBack, labelHintCardNumber, layoutTerms,
          layoutValues, saveButton, textDescription, textNotSplitable, textTerms, title);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so a caller catching that type also
    // catches a layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
