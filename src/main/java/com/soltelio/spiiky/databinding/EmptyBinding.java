/*
 * Wraps an already inflated empty-state view. It has only bind and no inflate, so it is reached
 * through a parent binding such as ActivityTransactionBinding, whose bind passes its R.id.empty
 * child here.
 */
package com.soltelio.spiiky.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class EmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout empty;

  @NonNull
  public final AppCompatTextView emptySubtitle;

  @NonNull
  public final AppCompatTextView emptyTitle;

  private EmptyBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout empty,
      @NonNull AppCompatTextView emptySubtitle, @NonNull AppCompatTextView emptyTitle) {
    this.rootView = rootView;
    this.empty = empty;
    this.emptySubtitle = emptySubtitle;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBinding bind(@NonNull View rootView) {
    // The root itself becomes the empty field, so empty and getRoot() refer to one RelativeLayout.
    // A root of another class throws ClassCastException.
    RelativeLayout empty = (RelativeLayout) rootView;

    // The subtitle is checked before the title, so when both are absent the message names
    // empty_subtitle.
    AppCompatTextView emptySubtitle = ViewBindings.findChildViewById(rootView, R.id.empty_subtitle);
    if (emptySubtitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.empty_subtitle);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    AppCompatTextView emptyTitle = ViewBindings.findChildViewById(rootView, R.id.empty_title);
    if (emptyTitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.empty_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new EmptyBinding((RelativeLayout) rootView, empty, emptySubtitle, emptyTitle);
  }
}
