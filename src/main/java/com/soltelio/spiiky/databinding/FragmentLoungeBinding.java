/*
 * Wraps the inflated lounge layout and exposes its fourteen child views as typed final fields, so
 * callers reach them without repeated lookups. Either inflate overload loads
 * R.layout.fragment_lounge and hands the root to bind. bind looks up each required child by id in
 * a fixed order and constructs the object only once every lookup has succeeded. The first id that
 * finds nothing aborts the lookups and becomes a NullPointerException naming that resource. The
 * fields never change after construction, and getRoot returns the same ConstraintLayout that bind
 * received.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soltelio.spiiky.R;

@SuppressWarnings("all")
public final class FragmentLoungeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView activationRV;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final FloatingActionButton fabLounge;

  @NonNull
  public final AppCompatImageView iconTutorialClose;

  @NonNull
  public final AppCompatImageView iconTutorialCloseVoucher;

  @NonNull
  public final CardView loungeCV;

  @NonNull
  public final RecyclerView loungeRV;

  @NonNull
  public final ConstraintLayout secondConstraint;

  @NonNull
  public final AppCompatTextView textTutorialDescription;

  @NonNull
  public final AppCompatTextView textTutorialDescriptionVoucher;

  @NonNull
  public final AppCompatTextView textTutorialTitle;

  @NonNull
  public final AppCompatTextView textTutorialTitleVoucher;

  @NonNull
  public final ConstraintLayout tutorialAddCard;

  @NonNull
  public final ConstraintLayout tutorialSelectVoucher;

  /**
   * Private, so an instance can only come from bind, directly or through inflate, which has
   * already checked every argument for null before calling here.
   */
  private FragmentLoungeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView activationRV, @NonNull AppCompatImageView appCompatImageView,
      @NonNull FloatingActionButton fabLounge, @NonNull AppCompatImageView iconTutorialClose,
      @NonNull AppCompatImageView iconTutorialCloseVoucher, @NonNull CardView loungeCV,
      @NonNull RecyclerView loungeRV, @NonNull ConstraintLayout secondConstraint,
      @NonNull AppCompatTextView textTutorialDescription,
      @NonNull AppCompatTextView textTutorialDescriptionVoucher,
      @NonNull AppCompatTextView textTutorialTitle,
      @NonNull AppCompatTextView textTutorialTitleVoucher,
      @NonNull ConstraintLayout tutorialAddCard, @NonNull ConstraintLayout tutorialSelectVoucher) {
    this.rootView = rootView;
    this.activationRV = activationRV;
    this.appCompatImageView = appCompatImageView;
    this.fabLounge = fabLounge;
    this.iconTutorialClose = iconTutorialClose;
    this.iconTutorialCloseVoucher = iconTutorialCloseVoucher;
    this.loungeCV = loungeCV;
    this.loungeRV = loungeRV;
    this.secondConstraint = secondConstraint;
    this.textTutorialDescription = textTutorialDescription;
    this.textTutorialDescriptionVoucher = textTutorialDescriptionVoucher;
    this.textTutorialTitle = textTutorialTitle;
    this.textTutorialTitleVoucher = textTutorialTitleVoucher;
    this.tutorialAddCard = tutorialAddCard;
    this.tutorialSelectVoucher = tutorialSelectVoucher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the inflater builds no container layout
   * parameters for the root, and nothing is attached.
   */
  @NonNull
  public static FragmentLoungeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoungeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is left false here and done by addView below, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_lounge, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the lookups work on the same root whether or not it was
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLoungeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Example: activationRV is found but appCompatImageView is null. id equals
    // R.id.appCompatImageView when control leaves the block, so the exception names that resource,
    // and the twelve lookups after it never run.
    missingId: {
      id = R.id.activationRV;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when nothing matches. The result takes the variable's declared type, so a
      // view of another class under this id fails with a ClassCastException instead of returning
      // null.
      RecyclerView activationRV = ViewBindings.findChildViewById(rootView, id);
      if (activationRV == null) {
        break missingId;
      }

      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.fabLounge;
      FloatingActionButton fabLounge = ViewBindings.findChildViewById(rootView, id);
      if (fabLounge == null) {
        break missingId;
      }

      id = R.id.icon_tutorial_close;
      AppCompatImageView iconTutorialClose = ViewBindings.findChildViewById(rootView, id);
      if (iconTutorialClose == null) {
        break missingId;
      }

      id = R.id.icon_tutorial_close_voucher;
      AppCompatImageView iconTutorialCloseVoucher = ViewBindings.findChildViewById(rootView, id);
      if (iconTutorialCloseVoucher == null) {
        break missingId;
      }

      id = R.id.loungeCV;
      CardView loungeCV = ViewBindings.findChildViewById(rootView, id);
      if (loungeCV == null) {
        break missingId;
      }

      id = R.id.loungeRV;
      RecyclerView loungeRV = ViewBindings.findChildViewById(rootView, id);
      if (loungeRV == null) {
        break missingId;
      }

      id = R.id.secondConstraint;
      ConstraintLayout secondConstraint = ViewBindings.findChildViewById(rootView, id);
      if (secondConstraint == null) {
        break missingId;
      }

      id = R.id.text_tutorial_description;
      AppCompatTextView textTutorialDescription = ViewBindings.findChildViewById(rootView, id);
      if (textTutorialDescription == null) {
        break missingId;
      }

      id = R.id.text_tutorial_description_voucher;
      AppCompatTextView textTutorialDescriptionVoucher = ViewBindings.findChildViewById(rootView, id);
      if (textTutorialDescriptionVoucher == null) {
        break missingId;
      }

      id = R.id.text_tutorial_title;
      AppCompatTextView textTutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTutorialTitle == null) {
        break missingId;
      }

      id = R.id.text_tutorial_title_voucher;
      AppCompatTextView textTutorialTitleVoucher = ViewBindings.findChildViewById(rootView, id);
      if (textTutorialTitleVoucher == null) {
        break missingId;
      }

      id = R.id.tutorial_add_card;
      ConstraintLayout tutorialAddCard = ViewBindings.findChildViewById(rootView, id);
      if (tutorialAddCard == null) {
        break missingId;
      }

      id = R.id.tutorial_select_voucher;
      ConstraintLayout tutorialSelectVoucher = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSelectVoucher == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws a
      // ClassCastException here, after all child lookups have succeeded.
      return new FragmentLoungeBinding((ConstraintLayout) rootView, activationRV,
          appCompatImageView, fabLounge, iconTutorialClose, iconTutorialCloseVoucher, loungeCV,
          loungeRV, secondConstraint, textTutorialDescription, textTutorialDescriptionVoucher,
          textTutorialTitle, textTutorialTitleVoucher, tutorialAddCard, tutorialSelectVoucher);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
