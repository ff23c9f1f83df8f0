/*
 * Binds the activity_monetize_points layout, whose root is a ScrollView, to seventeen typed,
 * non-null view fields. Callers get an instance from inflate, which inflates the tree and calls
 * bind, or call bind on a tree they already have. bind resolves every field's view by id in a
 * fixed order and stops at the first missing one with a NullPointerException naming it. Otherwise
 * it hands all references to the private constructor, so no instance exists with a null field.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivityMonetizePointsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayoutCompat convertLinearLayout;

  @NonNull
  public final AppCompatTextView convertedSelectedPointsLabel;

  @NonNull
  public final AppCompatButton exchangePointsButton;

  @NonNull
  public final CardView historyCardView;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final LinearLayout infoTaxContainer;

  @NonNull
  public final AppCompatTextView infoTaxLabel;

  @NonNull
  public final CardView layoutMonetizePoints;

  @NonNull
  public final AppCompatTextView selectedPointsLabel;

  /**
   * Typed AppCompatSeekBar; bind assigns the view found under R.id.sliderMonetizeConverter to this
   * type, so the layout must declare a compatible widget under that id.
   */
  @NonNull
  public final AppCompatSeekBar sliderMonetizeConverter;

  @NonNull
  public final AppCompatTextView sliderMonetizeMaxValue;

  @NonNull
  public final AppCompatTextView sliderMonetizeMinValue;

  @NonNull
  public final SwitchCompat switchConfirmUserIdentity;

  @NonNull
  public final AppCompatTextView textEmpty;

  @NonNull
  public final AppCompatTextView totalMonetizedLabel;

  @NonNull
  public final AppCompatEditText userIbanEditText;

  @NonNull
  public final AppCompatEditText userNameEditText;

  /**
   * Stores the references unchecked; bind is the only caller and has already rejected any null, so
   * this is the one path by which instances are made.
   */
  private ActivityMonetizePointsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayoutCompat convertLinearLayout,
      @NonNull AppCompatTextView convertedSelectedPointsLabel,
      @NonNull AppCompatButton exchangePointsButton, @NonNull CardView historyCardView,
      @NonNull AppCompatImageView iconBack, @NonNull LinearLayout infoTaxContainer,
      @NonNull AppCompatTextView infoTaxLabel, @NonNull CardView layoutMonetizePoints,
      @NonNull AppCompatTextView selectedPointsLabel,
      @NonNull AppCompatSeekBar sliderMonetizeConverter,
      @NonNull AppCompatTextView sliderMonetizeMaxValue,
      @NonNull AppCompatTextView sliderMonetizeMinValue,
      @NonNull SwitchCompat switchConfirmUserIdentity, @NonNull AppCompatTextView textEmpty,
      @NonNull AppCompatTextView totalMonetizedLabel, @NonNull AppCompatEditText userIbanEditText,
      @NonNull AppCompatEditText userNameEditText) {
    this.rootView = rootView;
    this.convertLinearLayout = convertLinearLayout;
    this.convertedSelectedPointsLabel = convertedSelectedPointsLabel;
    this.exchangePointsButton = exchangePointsButton;
    this.historyCardView = historyCardView;
    this.iconBack = iconBack;
    this.infoTaxContainer = infoTaxContainer;
    this.infoTaxLabel = infoTaxLabel;
    this.layoutMonetizePoints = layoutMonetizePoints;
    this.selectedPointsLabel = selectedPointsLabel;
    this.sliderMonetizeConverter = sliderMonetizeConverter;
    this.sliderMonetizeMaxValue = sliderMonetizeMaxValue;
    this.sliderMonetizeMinValue = sliderMonetizeMinValue;
    this.switchConfirmUserIdentity = switchConfirmUserIdentity;
    this.textEmpty = textEmpty;
    this.totalMonetizedLabel = totalMonetizedLabel;
    this.userIbanEditText = userIbanEditText;
    this.userNameEditText = userNameEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonetizePointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout params nor added
    // to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonetizePointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned View is the ScrollView root itself; with
    // attaching, LayoutInflater would return the parent instead and bind would search the wrong
    // tree.
    View root = inflater.inflate(R.layout.activity_monetize_points, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it directly;
    // the root is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonetizePointsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips every later lookup and the return; because id is set just
    // before each search, the error path always names the view that was missing and never one that
    // was found.
    missingId: {
      id = R.id.convertLinearLayout;
      // findChildViewById searches the views under rootView for the id and returns null when none
      // matches, which is the case each following null check handles.
      LinearLayoutCompat convertLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (convertLinearLayout == null) {
        break missingId;
      }

      id = R.id.convertedSelectedPointsLabel;
      AppCompatTextView convertedSelectedPointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (convertedSelectedPointsLabel == null) {
        break missingId;
      }

      id = R.id.exchangePointsButton;
      AppCompatButton exchangePointsButton = ViewBindings.findChildViewById(rootView, id);
      if (exchangePointsButton == null) {
        break missingId;
      }

      id = R.id.historyCardView;
      CardView historyCardView = ViewBindings.findChildViewById(rootView, id);
      if (historyCardView == null) {
        break missingId;
      }

      id = R.id.iconBack;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.infoTaxContainer;
      LinearLayout infoTaxContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoTaxContainer == null) {
        break missingId;
      }

      id = R.id.infoTaxLabel;
      AppCompatTextView infoTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoTaxLabel == null) {
        break missingId;
      }

      id = R.id.layoutMonetizePoints;
      CardView layoutMonetizePoints = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonetizePoints == null) {
        break missingId;
      }

      id = R.id.selectedPointsLabel;
      AppCompatTextView selectedPointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectedPointsLabel == null) {
        break missingId;
      }

      id = R.id.sliderMonetizeConverter;
      AppCompatSeekBar sliderMonetizeConverter = ViewBindings.findChildViewById(rootView, id);
      if (sliderMonetizeConverter == null) {
        break missingId;
      }

      id = R.id.sliderMonetizeMaxValue;
      AppCompatTextView sliderMonetizeMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (sliderMonetizeMaxValue == null) {
        break missingId;
      }

      id = R.id.sliderMonetizeMinValue;
      AppCompatTextView sliderMonetizeMinValue = ViewBindings.findChildViewById(rootView, id);
      if (sliderMonetizeMinValue == null) {
        break missingId;
      }

      id = R.id.switchConfirmUserIdentity;
      SwitchCompat switchConfirmUserIdentity = ViewBindings.findChildViewById(rootView, id);
      if (switchConfirmUserIdentity == null) {
        break missingId;
      }

      // Required like every other entry here; if the layout lacks this id, bind throws even when
      // all earlier views were found.
      id = R.id.textEmpty;
      AppCompatTextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.totalMonetizedLabel;
      AppCompatTextView totalMonetizedLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalMonetizedLabel == null) {
        break missingId;
      }

      id = R.id.userIbanEditText;
      AppCompatEditText userIbanEditText = ViewBindings.findChildViewById(rootView, id);
      if (userIbanEditText == null) {
        break missingId;
      }

      // The seventeenth and final lookup; only after it succeeds is an instance built.
      id = R.id.userNameEditText;
      AppCompatEditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView and throws ClassCastException otherwise,
      // which can happen only after all seventeen lookups have succeeded.
      return new ActivityMonetizePointsBinding((ScrollView) rootView, convertLinearLayout,
          convertedSelectedPointsLabel, exchangePointsButton, historyCardView, iconBack,
          infoTaxContainer, infoTaxLabel, layoutMonetizePoints, selectedPointsLabel,
          sliderMonetizeConverter, sliderMonetizeMaxValue, sliderMonetizeMinValue,
          switchConfirmUserIdentity, textEmpty, totalMonetizedLabel, userIbanEditText,
          userNameEditText);
    }
    // Converts the last attempted id into its resource name. For example, a layout without
    // userIbanEditText fails at that lookup and reports that id's name, so userNameEditText is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
