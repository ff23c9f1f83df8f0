/*
 * Binds the three toggle buttons of a sub-tab row to typed fields, with the row's
 * LinearLayoutCompat root serving also as the subTabs field. Only bind is offered, so the caller
 * must supply a view tree already built from the matching layout.
 */
package com.soltelio.spiiky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class SubtabsCardLocalOnlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatToggleButton btnCards;

  @NonNull
  public final AppCompatToggleButton btnLocal;

  @NonNull
  public final AppCompatToggleButton btnOnline;

  /**
   * Same object as the root: bind assigns it by cast, so it needs no lookup and can never cause
   * the missing-view error.
   */
  @NonNull
  public final LinearLayoutCompat subTabs;

  private SubtabsCardLocalOnlineBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatToggleButton btnCards, @NonNull AppCompatToggleButton btnLocal,
      @NonNull AppCompatToggleButton btnOnline, @NonNull LinearLayoutCompat subTabs) {
    this.rootView = rootView;
    this.btnCards = btnCards;
    this.btnLocal = btnLocal;
    this.btnOnline = btnOnline;
    this.subTabs = subTabs;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtabsCardLocalOnlineBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // If btn_local is absent, id is left at R.id.btn_local and btn_online is never searched.
    missingId: {
      id = R.id.btn_cards;
      AppCompatToggleButton btnCards = ViewBindings.findChildViewById(rootView, id);
      if (btnCards == null) {
        break missingId;
      }

      id = R.id.btn_local;
      AppCompatToggleButton btnLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnLocal == null) {
        break missingId;
      }

      id = R.id.btn_online;
      AppCompatToggleButton btnOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnOnline == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayoutCompat, and it runs
      // only after all three buttons are found.
      LinearLayoutCompat subTabs = (LinearLayoutCompat) rootView;

      return new SubtabsCardLocalOnlineBinding((LinearLayoutCompat) rootView, btnCards, btnLocal,
          btnOnline, subTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
