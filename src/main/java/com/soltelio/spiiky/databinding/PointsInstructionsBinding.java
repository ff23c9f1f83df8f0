/*
 * Gives typed access to the points_instructions layout, whose ConstraintLayout root holds two
 * buttons, a LinearLayout, a FrameLayout, a RecyclerView, a title text view and a plain spacer
 * view. inflate builds the tree and passes the root to bind. bind resolves each child by ID in a
 * fixed order. It then either builds the binding through the private constructor or throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class PointsInstructionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton pointsInstructionsBtnAction;

  @NonNull
  public final AppCompatButton pointsInstructionsBtnClose;

  @NonNull
  public final LinearLayout pointsInstructionsBtns;

  @NonNull
  public final FrameLayout pointsInstructionsHeader;

  /**
   * Handed over as found, with no adapter or layout manager set here.
   */
  @NonNull
  public final RecyclerView pointsInstructionsRecycler;

  @NonNull
  public final AppCompatTextView pointsInstructionsTitle;

  /**
   * Typed as plain View, so only View methods are available without a cast; its ID comes from the
   * Places library's R class rather than the app's.
   */
  @NonNull
  public final View spacer;

  /**
   * Assigns each argument to its field unchanged; bind is the only caller, so the argument order
   * there must stay in step with this list.
   */
  private PointsInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton pointsInstructionsBtnAction,
      @NonNull AppCompatButton pointsInstructionsBtnClose,
      @NonNull LinearLayout pointsInstructionsBtns, @NonNull FrameLayout pointsInstructionsHeader,
      @NonNull RecyclerView pointsInstructionsRecycler,
      @NonNull AppCompatTextView pointsInstructionsTitle, @NonNull View spacer) {
    this.rootView = rootView;
    this.pointsInstructionsBtnAction = pointsInstructionsBtnAction;
    this.pointsInstructionsBtnClose = pointsInstructionsBtnClose;
    this.pointsInstructionsBtns = pointsInstructionsBtns;
    this.pointsInstructionsHeader = pointsInstructionsHeader;
    this.pointsInstructionsRecycler = pointsInstructionsRecycler;
    this.pointsInstructionsTitle = pointsInstructionsTitle;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets parent but false for attaching, which yields layout params suited to parent;
   * addView then attaches only on request, and parent must be non-null in that case.
   */
  @NonNull
  public static PointsInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.points_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointsInstructionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run in field order: when points_instructions_header is absent, the two buttons and
    // the button row have already been found, id holds R.id.points_instructions_header, and the
    // recycler, title and spacer are not searched.
    missingId: {
      id = R.id.points_instructions_btn_action;
      AppCompatButton pointsInstructionsBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (pointsInstructionsBtnAction == null) {
        break missingId;
      }

      id = R.id.points_instructions_btn_close;
      AppCompatButton pointsInstructionsBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (pointsInstructionsBtnClose == null) {
        break missingId;
      }

      id = R.id.points_instructions_btns;
      LinearLayout pointsInstructionsBtns = ViewBindings.findChildViewById(rootView, id);
      if (pointsInstructionsBtns == null) {
        break missingId;
      }

      id = R.id.points_instructions_header;
      FrameLayout pointsInstructionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (pointsInstructionsHeader == null) {
        break missingId;
      }

      id = R.id.points_instructions_recycler;
      RecyclerView pointsInstructionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pointsInstructionsRecycler == null) {
        break missingId;
      }

      id = R.id.points_instructions_title;
      AppCompatTextView pointsInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (pointsInstructionsTitle == null) {
        break missingId;
      }

      // The spacer is the last check, so it is looked up only after all six other views are
      // present.
      id = com.google.android.libraries.places.R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every lookup, so a root of another type throws
      // ClassCastException, not the missing-view error.
      return new PointsInstructionsBinding((ConstraintLayout) rootView, pointsInstructionsBtnAction,
          pointsInstructionsBtnClose, pointsInstructionsBtns, pointsInstructionsHeader,
          pointsInstructionsRecycler, pointsInstructionsTitle, spacer);
    }
    // The message carries the full resource name, for example
    // "com.soltelio.spiiky:id/points_instructions_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
