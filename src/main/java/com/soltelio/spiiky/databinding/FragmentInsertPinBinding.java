/*
 * Holds typed references to the views of the PIN entry layout: an input field with save and close
 * controls, a progress bar and an error text, all under a ScrollView root. inflate inflates
 * R.layout.fragment_insert_pin and passes the tree to bind. bind looks up six children in order
 * and either returns a complete instance or throws naming the first missing id.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class FragmentInsertPinBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView closeBTN;

  @NonNull
  public final LinearLayoutCompat noteDetailLL;

  @NonNull
  public final AppCompatEditText pinET;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton saveBTN;

  /**
   * The same object as rootView, because bind fills it by casting the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatTextView textError;

  /**
   * Private, so bind is its only caller and must pass the arguments in this order to keep each
   * view in its matching field.
   */
  private FragmentInsertPinBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView closeBTN, @NonNull LinearLayoutCompat noteDetailLL,
      @NonNull AppCompatEditText pinET, @NonNull ProgressBar progress,
      @NonNull AppCompatButton saveBTN, @NonNull ScrollView scrollView,
      @NonNull AppCompatTextView textError) {
    this.rootView = rootView;
    this.closeBTN = closeBTN;
    this.noteDetailLL = noteDetailLL;
    this.pinET = pinET;
    this.progress = progress;
    this.saveBTN = saveBTN;
    this.scrollView = scrollView;
    this.textError = textError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsertPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsertPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent supplying only layout params. Passing attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_insert_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Keeps the current id in id, so the message after a break names the first view not found. For
   * example, a layout without textError passes the five earlier lookups and reports textError.
   */
  @NonNull
  public static FragmentInsertPinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.closeBTN;
      AppCompatImageView closeBTN = ViewBindings.findChildViewById(rootView, id);
      if (closeBTN == null) {
        break missingId;
      }

      id = R.id.noteDetailLL;
      LinearLayoutCompat noteDetailLL = ViewBindings.findChildViewById(rootView, id);
      if (noteDetailLL == null) {
        break missingId;
      }

      id = R.id.pinET;
      AppCompatEditText pinET = ViewBindings.findChildViewById(rootView, id);
      if (pinET == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.saveBTN;
      AppCompatButton saveBTN = ViewBindings.findChildViewById(rootView, id);
      if (saveBTN == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, because findChildViewById searches only below
      // the root. A root that is not a ScrollView throws ClassCastException here.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.textError;
      AppCompatTextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      return new FragmentInsertPinBinding((ScrollView) rootView, closeBTN, noteDetailLL, pinET,
          progress, saveBTN, scrollView, textError);
    }
    // Only reached through a break, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
