/*
 * Binds the email_code_fragment layout, whose LinearLayoutCompat root also serves as the emailCode
 * field. bind needs only the okey_button child to be present.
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

public final class EmailCodeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat emailCode;

  @NonNull
  public final AppCompatTextView okeyButton;

  private EmailCodeFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat emailCode, @NonNull AppCompatTextView okeyButton) {
    this.rootView = rootView;
    this.emailCode = emailCode;
    this.okeyButton = okeyButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.email_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailCodeFragmentBinding bind(@NonNull View rootView) {
    // The root is taken as emailCode by casting rather than by lookup, because findChildViewById
    // searches only below the root. emailCode and getRoot() are therefore the same object.
    LinearLayoutCompat emailCode = (LinearLayoutCompat) rootView;

    // With a single required child, the failure is thrown here directly instead of through a
    // labeled block.
    AppCompatTextView okeyButton = ViewBindings.findChildViewById(rootView, R.id.okey_button);
    if (okeyButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.okey_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Passes the root twice, once as rootView and once as emailCode.
    return new EmailCodeFragmentBinding((LinearLayoutCompat) rootView, emailCode, okeyButton);
  }
}
