/*
 * Exposes typed fields for the views of the company buoni pay layout: two recycler views, several
 * text and image views, a nested container and a button. inflate produces the tree and hands its
 * root to bind. bind searches for ten children by id in a fixed order and constructs the binding
 * only when all ten are found. A missing child makes bind throw with that child's resource name,
 * so a constructed binding never holds a null field.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/** A view binding class for the layout fragment_company_buoni_pay.xml. */
@SuppressWarnings("unused")
public final class FragmentCompanyBuoniPayBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind does not look it up but casts the given root to LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /** The view with ID current_month_tv. */
  @NonNull
  public final AppCompatTextView currentMonthTv;

  /** The view with ID next_month_iv. */
  @NonNull
  public final AppCompatImageView nextMonthIv;

  /** The view with ID no_payouts_text_view. */
  @NonNull
  public final AppCompatTextView noPayoutsTextView;

  /** The view with ID no_transaction_text_view. */
  @NonNull
  public final AppCompatTextView noTransactionTextView;

  /** The view with ID payouts_r_view. */
  @NonNull
  public final RecyclerView payoutsRV;

  /** The view with ID recent_month_iv. */
  @NonNull
  public final AppCompatImageView recentMonthIv;

  /** The view with ID total_amount_tv. */
  @NonNull
  public final AppCompatTextView totalAmountTV;

  /** The view with ID transaction_menu_ll. */
  @NonNull
  public final LinearLayoutCompat transactionMenuLL;

  /** The view with ID transaction_r_view. */
  @NonNull
  public final RecyclerView transactionRV;

  /** The view with ID unlock_coupon_btn. */
  @NonNull
  public final AppCompatButton unlockCouponBtn;

  /**
   * Private so instances come only from bind; the parameter order matches the lookup order in
   * bind.
   */
  private FragmentCompanyBuoniPayBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView currentMonthTv, @NonNull AppCompatImageView nextMonthIv,
      @NonNull AppCompatTextView noPayoutsTextView,
      @NonNull AppCompatTextView noTransactionTextView, @NonNull RecyclerView payoutsRV,
      @NonNull AppCompatImageView recentMonthIv, @NonNull AppCompatTextView totalAmountTV,
      @NonNull LinearLayoutCompat transactionMenuLL, @NonNull RecyclerView transactionRV,
      @NonNull AppCompatButton unlockCouponBtn) {
    this.rootView = rootView;
    this.currentMonthTv = currentMonthTv;
    this.nextMonthIv = nextMonthIv;
    this.noPayoutsTextView = noPayoutsTextView;
    this.noTransactionTextView = noTransactionTextView;
    this.payoutsRV = payoutsRV;
    this.recentMonthIv = recentMonthIv;
    this.totalAmountTV = totalAmountTV;
    this.transactionMenuLL = transactionMenuLL;
    this.transactionRV = transactionRV;
    this.unlockCouponBtn = unlockCouponBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentCompanyBuoniPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and the root receives no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentCompanyBuoniPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs; attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.fragment_company_buoni_pay, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds a new instance of this view binding to an existing root view. */
  @NonNull
  public static FragmentCompanyBuoniPayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so a break leaves id naming the child that failed. Later lookups
    // are skipped, so only the first missing view in this order is reported.
    missingId: {
      id = R.id.current_month_tv;
      AppCompatTextView currentMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (currentMonthTv == null) {
        break missingId;
      }

      id = R.id.next_month_iv;
      AppCompatImageView nextMonthIv = ViewBindings.findChildViewById(rootView, id);
      if (nextMonthIv == null) {
        break missingId;
      }

      id = R.id.no_payouts_text_view;
      AppCompatTextView noPayoutsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noPayoutsTextView == null) {
        break missingId;
      }

      id = R.id.no_transaction_text_view;
      AppCompatTextView noTransactionTextView = ViewBindings.findChildViewById(rootView, id);
      if (noTransactionTextView == null) {
        break missingId;
      }

      id = R.id.payouts_r_view;
      RecyclerView payoutsRV = ViewBindings.findChildViewById(rootView, id);
      if (payoutsRV == null) {
        break missingId;
      }

      id = R.id.recent_month_iv;
      AppCompatImageView recentMonthIv = ViewBindings.findChildViewById(rootView, id);
      if (recentMonthIv == null) {
        break missingId;
      }

      id = R.id.total_amount_tv;
      AppCompatTextView totalAmountTV = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTV == null) {
        break missingId;
      }

      id = R.id.transaction_menu_ll;
      // This nested container is found by id like the other children, unlike the root, which is
      // only cast.
      LinearLayoutCompat transactionMenuLL = ViewBindings.findChildViewById(rootView, id);
      if (transactionMenuLL == null) {
        break missingId;
      }

      id = R.id.transaction_r_view;
      RecyclerView transactionRV = ViewBindings.findChildViewById(rootView, id);
      if (transactionRV == null) {
        break missingId;
      }

      id = R.id.unlock_coupon_btn;
      AppCompatButton unlockCouponBtn = ViewBindings.findChildViewById(rootView, id);
      if (unlockCouponBtn == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null; the cast throws ClassCastException
      // if the root is not a LinearLayoutCompat.
      return new FragmentCompanyBuoniPayBinding((LinearLayoutCompat) rootView, currentMonthTv,
          nextMonthIv, noPayoutsTextView, noTransactionTextView, payoutsRV, recentMonthIv,
          totalAmountTV, transactionMenuLL, transactionRV, unlockCouponBtn);
    }
    // For example, if payouts_r_view is absent, the first four lookups succeed and id still holds
    // R.id.payouts_r_view here. The exception message then names that resource even if later views
    // are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
