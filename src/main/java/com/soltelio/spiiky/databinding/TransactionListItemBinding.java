/*
 * Binds the three text views of the transaction_list_item layout, whose root is a
 * LinearLayoutCompat, to typed fields for one row showing a date, a merchant name and a value.
 * inflate creates the row detached from any parent, optionally adds it, then calls bind. bind
 * either returns a complete binding or throws, naming the missing view.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class TransactionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView transactionDateTV;

  @NonNull
  public final AppCompatTextView transactionMerchantNameTV;

  @NonNull
  public final AppCompatTextView transactionValueTV;

  private TransactionListItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView transactionDateTV,
      @NonNull AppCompatTextView transactionMerchantNameTV,
      @NonNull AppCompatTextView transactionValueTV) {
    this.rootView = rootView;
    this.transactionDateTV = transactionDateTV;
    this.transactionMerchantNameTV = transactionMerchantNameTV;
    this.transactionValueTV = transactionValueTV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transaction_list_item, parent, false);
    // parent must be non-null when attachToParent is true. With false, the parent, if given, only
    // shapes the layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionListItemBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
    // Lookups run date, merchant name, then value. If the date view exists but the merchant name
    // view does not, id ends as R.id.transaction_merchant_name_TV and the value view is never
    // searched.
    missingId: {
      id = R.id.transaction_date_TV;
      AppCompatTextView transactionDateTV = ViewBindings.findChildViewById(rootView, id);
      if (transactionDateTV == null) {
        break missingId;
      }

      id = R.id.transaction_merchant_name_TV;
      AppCompatTextView transactionMerchantNameTV = ViewBindings.findChildViewById(rootView, id);
      if (transactionMerchantNameTV == null) {
        break missingId;
      }

      id = R.id.transaction_value_TV;
      AppCompatTextView transactionValueTV = ViewBindings.findChildViewById(rootView, id);
      if (transactionValueTV == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs only after all three children were found; a root of
      // another class throws ClassCastException here.
      return new TransactionListItemBinding((LinearLayoutCompat) rootView, transactionDateTV,
          transactionMerchantNameTV, transactionValueTV);
    }
    // getResourceName turns the int id into a package:type/entry name, so the message reads
    // "Missing required view with ID: " followed by a name ending in
    // id/transaction_merchant_name_TV in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
