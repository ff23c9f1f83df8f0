/*
 * Holds typed references to the retailer screen's 24 required child views under a
 * CoordinatorLayout root. Among them are two buttons, a GridLayout, a round CircleImageView, five
 * ProgressBar and text view pairs, a rating bar and a RecyclerView. The inflate overloads create
 * the view tree and pass it to bind. bind finds each view by id in a fixed order and either
 * returns a fully filled binding or throws, naming the first id it could not find. Nothing is
 * looked up lazily: after construction every field is final and holds the view bind found.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityRetailerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to CoordinatorLayout, so the layout's top
   * element must be that class or a subclass.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnOpenMap;

  @NonNull
  public final AppCompatButton btnOpenOffers;

  @NonNull
  public final GridLayout gridReviewsChart;

  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * CircleImageView comes from the de.hdodenhof library. The layout element with id image must be
   * that class or a subclass, or the typed assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView image;

  /**
   * rating1 to rating5 pair by number with rating1Perc to rating5Perc. The field list, the
   * constructor and the lookups in bind keep them in the same order, so a new pair has to be added
   * in all three places.
   */
  @NonNull
  public final ProgressBar rating1;

  @NonNull
  public final AppCompatTextView rating1Perc;

  @NonNull
  public final ProgressBar rating2;

  @NonNull
  public final AppCompatTextView rating2Perc;

  @NonNull
  public final ProgressBar rating3;

  @NonNull
  public final AppCompatTextView rating3Perc;

  @NonNull
  public final ProgressBar rating4;

  @NonNull
  public final AppCompatTextView rating4Perc;

  @NonNull
  public final ProgressBar rating5;

  @NonNull
  public final AppCompatTextView rating5Perc;

  @NonNull
  public final AppCompatRatingBar ratingAvg;

  @NonNull
  public final RecyclerView recyclerReviews;

  @NonNull
  public final LinearLayoutCompat reviewsStats;

  @NonNull
  public final AppCompatTextView textAddress;

  @NonNull
  public final AppCompatTextView textCategory;

  @NonNull
  public final AppCompatTextView textCountReviews;

  @NonNull
  public final AppCompatTextView textPhoneNumber;

  @NonNull
  public final AppCompatTextView textReviewsAvg;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Parameters are positional and must match the argument order used in bind. Eleven of them are
   * AppCompatTextView and five are ProgressBar, so swapping two of the same type still compiles
   * but wires the wrong view to a field.
   */
  private ActivityRetailerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnOpenMap, @NonNull AppCompatButton btnOpenOffers,
      @NonNull GridLayout gridReviewsChart, @NonNull AppCompatImageView iconBack,
      @NonNull CircleImageView image, @NonNull ProgressBar rating1,
      @NonNull AppCompatTextView rating1Perc, @NonNull ProgressBar rating2,
      @NonNull AppCompatTextView rating2Perc, @NonNull ProgressBar rating3,
      @NonNull AppCompatTextView rating3Perc, @NonNull ProgressBar rating4,
      @NonNull AppCompatTextView rating4Perc, @NonNull ProgressBar rating5,
      @NonNull AppCompatTextView rating5Perc, @NonNull AppCompatRatingBar ratingAvg,
      @NonNull RecyclerView recyclerReviews, @NonNull LinearLayoutCompat reviewsStats,
      @NonNull AppCompatTextView textAddress, @NonNull AppCompatTextView textCategory,
      @NonNull AppCompatTextView textCountReviews, @NonNull AppCompatTextView textPhoneNumber,
      @NonNull AppCompatTextView textReviewsAvg, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnOpenMap = btnOpenMap;
    this.btnOpenOffers = btnOpenOffers;
    this.gridReviewsChart = gridReviewsChart;
    this.iconBack = iconBack;
    this.image = image;
    this.rating1 = rating1;
    this.rating1Perc = rating1Perc;
    this.rating2 = rating2;
    this.rating2Perc = rating2Perc;
    this.rating3 = rating3;
    this.rating3Perc = rating3Perc;
    this.rating4 = rating4;
    this.rating4Perc = rating4Perc;
    this.rating5 = rating5;
    this.rating5Perc = rating5Perc;
    this.ratingAvg = ratingAvg;
    this.recyclerReviews = recyclerReviews;
    this.reviewsStats = reviewsStats;
    this.textAddress = textAddress;
    this.textCategory = textCategory;
    this.textCountReviews = textCountReviews;
    this.textPhoneNumber = textPhoneNumber;
    this.textReviewsAvg = textReviewsAvg;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRetailerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRetailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout root, which bind needs,
    // instead of the parent. Attaching is then done by hand, and that requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_retailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRetailerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Every failed lookup breaks out of this block past the return to the throw. Normal exit
    // happens only once all 24 views are found.
    missingId: {
      id = R.id.btnOpenMap;
      AppCompatButton btnOpenMap = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMap == null) {
        break missingId;
      }

      id = R.id.btnOpenOffers;
      AppCompatButton btnOpenOffers = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenOffers == null) {
        break missingId;
      }

      id = R.id.gridReviewsChart;
      GridLayout gridReviewsChart = ViewBindings.findChildViewById(rootView, id);
      if (gridReviewsChart == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // findChildViewById is generic, so the declared type of the local decides the cast. A view
      // that has the right id but an unrelated class throws ClassCastException here instead of the
      // missing-view error.
      id = R.id.image;
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rating1;
      ProgressBar rating1 = ViewBindings.findChildViewById(rootView, id);
      if (rating1 == null) {
        break missingId;
      }

      // Worked case: if only rating1Perc's partner rating3Perc were missing, the first ten lookups
      // would succeed and the eleventh, rating3Perc, would fail. The break would then skip the
      // remaining thirteen ids, and id would still name rating3Perc.
      id = R.id.rating1Perc;
      AppCompatTextView rating1Perc = ViewBindings.findChildViewById(rootView, id);
      if (rating1Perc == null) {
        break missingId;
      }

      id = R.id.rating2;
      ProgressBar rating2 = ViewBindings.findChildViewById(rootView, id);
      if (rating2 == null) {
        break missingId;
      }

      id = R.id.rating2Perc;
      AppCompatTextView rating2Perc = ViewBindings.findChildViewById(rootView, id);
      if (rating2Perc == null) {
        break missingId;
      }

      id = R.id.rating3;
      ProgressBar rating3 = ViewBindings.findChildViewById(rootView, id);
      if (rating3 == null) {
        break missingId;
      }

      id = R.id.rating3Perc;
      AppCompatTextView rating3Perc = ViewBindings.findChildViewById(rootView, id);
      if (rating3Perc == null) {
        break missingId;
      }

      id = R.id.rating4;
      ProgressBar rating4 = ViewBindings.findChildViewById(rootView, id);
      if (rating4 == null) {
        break missingId;
      }

      id = R.id.rating4Perc;
      AppCompatTextView rating4Perc = ViewBindings.findChildViewById(rootView, id);
      if (rating4Perc == null) {
        break missingId;
      }

      id = R.id.rating5;
      ProgressBar rating5 = ViewBindings.findChildViewById(rootView, id);
      if (rating5 == null) {
        break missingId;
      }

      id = R.id.rating5Perc;
      AppCompatTextView rating5Perc = ViewBindings.findChildViewById(rootView, id);
      if (rating5Perc == null) {
        break missingId;
      }

      id = R.id.ratingAvg;
      AppCompatRatingBar ratingAvg = ViewBindings.findChildViewById(rootView, id);
      if (ratingAvg == null) {
        break missingId;
      }

      id = R.id.recyclerReviews;
      RecyclerView recyclerReviews = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReviews == null) {
        break missingId;
      }

      id = R.id.reviewsStats;
      LinearLayoutCompat reviewsStats = ViewBindings.findChildViewById(rootView, id);
      if (reviewsStats == null) {
        break missingId;
      }

      id = R.id.textAddress;
      AppCompatTextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.textCategory;
      AppCompatTextView textCategory = ViewBindings.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = R.id.textCountReviews;
      AppCompatTextView textCountReviews = ViewBindings.findChildViewById(rootView, id);
      if (textCountReviews == null) {
        break missingId;
      }

      id = R.id.textPhoneNumber;
      AppCompatTextView textPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneNumber == null) {
        break missingId;
      }

      id = R.id.textReviewsAvg;
      AppCompatTextView textReviewsAvg = ViewBindings.findChildViewById(rootView, id);
      if (textReviewsAvg == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a CoordinatorLayout.
      return new ActivityRetailerBinding((CoordinatorLayout) rootView, btnOpenMap, btnOpenOffers,
          gridReviewsChart, iconBack, image, rating1, rating1Perc, rating2, rating2Perc, rating3,
          rating3Perc, rating4, rating4Perc, rating5, rating5Perc, ratingAvg, recyclerReviews,
          reviewsStats, textAddress, textCategory, textCountReviews, textPhoneNumber,
          textReviewsAvg, title);
    }
    // id still holds the last id tried, which is the missing one, so its resource name makes the
    // exception name the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
