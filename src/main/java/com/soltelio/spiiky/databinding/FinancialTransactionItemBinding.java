package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/** A view binding class for the layout financial_transaction_item.xml. */
@SuppressWarnings("unused")
public final class FinancialTransactionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /** The view with ID date_tv. */
  @NonNull
  public final AppCompatTextView dateTV;

  /** The view with ID fee_tv. */
  @NonNull
  public final AppCompatTextView feeTV;

  /** The view with ID import_tv. */
  @NonNull
  public final AppCompatTextView importTV;

  private FinancialTransactionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView dateTV, @NonNull AppCompatTextView feeTV,
      @NonNull AppCompatTextView importTV) {
    this.rootView = rootView;
    this.dateTV = dateTV;
    this.feeTV = feeTV;
    this.importTV = importTV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FinancialTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; attaching happens through addView below, so the
    // view is added once and layout params still come from the parent.
    View root = inflater.inflate(R.layout.financial_transaction_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds a new instance of this view binding to an existing root view. */
  @NonNull
  public static FinancialTransactionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Views are looked up in declaration order, so the error names the first missing id, not every
    // missing one.
    missingId: {
      id = R.id.date_tv;
      AppCompatTextView dateTV = ViewBindings.findChildViewById(rootView, id);
      if (dateTV == null) {
        break missingId;
      }

      id = R.id.fee_tv;
      AppCompatTextView feeTV = ViewBindings.findChildViewById(rootView, id);
      if (feeTV == null) {
        break missingId;
      }

      id = R.id.import_tv;
      AppCompatTextView importTV = ViewBindings.findChildViewById(rootView, id);
      if (importTV == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException after all the children are found.
      return new FinancialTransactionItemBinding((ConstraintLayout) rootView, dateTV, feeTV,
          importTV);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
