/*
 * Binds the add_photo_item layout, a LinearLayoutCompat row with one required image view. Only the
 * three-argument inflate exists, so every caller supplies the parent and the attach flag.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class AddPhotoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView images;

  private AddPhotoItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView images) {
    this.rootView = rootView;
    this.images = images;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row layout params from that container.
    // It is then attached only if the caller asked for it.
    View root = inflater.inflate(R.layout.add_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPhotoItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.images;
      AppCompatImageView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      // The cast requires add_photo_item's top element to be a LinearLayoutCompat. The images
      // child is the only view checked, so a missing images child is the only lookup failure
      // possible.
      return new AddPhotoItemBinding((LinearLayoutCompat) rootView, images);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
