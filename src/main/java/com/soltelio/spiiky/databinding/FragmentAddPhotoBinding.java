package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

/** A view binding class for the layout fragment_add_photo.xml. */
@SuppressWarnings("unused")
public final class FragmentAddPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /** The view with ID add_photo_button. */
  @NonNull
  public final AppCompatButton addPhotoButton;

  /** The view with ID add_photo_ll. */
  @NonNull
  public final LinearLayoutCompat addPhotoLL;

  /** The view with ID delete_photo_button. */
  @NonNull
  public final AppCompatButton deletePhotoButton;

  /** The view with ID image_view. */
  @NonNull
  public final LinearLayoutCompat imageView;

  /** The view with ID images_rv. */
  @NonNull
  public final RecyclerView imagesRecyclerView;

  private FragmentAddPhotoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton addPhotoButton, @NonNull LinearLayoutCompat addPhotoLL,
      @NonNull AppCompatButton deletePhotoButton, @NonNull LinearLayoutCompat imageView,
      @NonNull RecyclerView imagesRecyclerView) {
    this.rootView = rootView;
    this.addPhotoButton = addPhotoButton;
    this.addPhotoLL = addPhotoLL;
    this.deletePhotoButton = deletePhotoButton;
    this.imageView = imageView;
    this.imagesRecyclerView = imagesRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentAddPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates a new instance of this view binding from {@code inflater}. */
  @NonNull
  public static FragmentAddPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that addView below is the only place the view joins the
    // parent.
    View root = inflater.inflate(R.layout.fragment_add_photo, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds a new instance of this view binding to an existing root view. */
  @NonNull
  public static FragmentAddPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each required view is checked in turn; the first one not found leaves the block with its id
    // still in id.
    missingId: {
      id = R.id.add_photo_button;
      AppCompatButton addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      // add_photo_ll is the root itself, so no lookup is needed and it can never be missing;
      // addPhotoLL and rootView are the same object.
      LinearLayoutCompat addPhotoLL = (LinearLayoutCompat) rootView;

      id = R.id.delete_photo_button;
      AppCompatButton deletePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePhotoButton == null) {
        break missingId;
      }

      id = R.id.image_view;
      LinearLayoutCompat imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.images_rv;
      RecyclerView imagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imagesRecyclerView == null) {
        break missingId;
      }

      // Both the root cast here and the cast above need the layout root to be a
      // LinearLayoutCompat, otherwise ClassCastException is thrown.
      return new FragmentAddPhotoBinding((LinearLayoutCompat) rootView, addPhotoButton, addPhotoLL,
          deletePhotoButton, imageView, imagesRecyclerView);
    }
    // Only reached when a lookup returned null; id holds that view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
