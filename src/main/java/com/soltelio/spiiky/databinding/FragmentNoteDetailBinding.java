/*
 * Binds the note detail layout to four fields under a LinearLayoutCompat root. bind looks up
 * annullaButton, notesEditText and saveBTN by id and throws a NullPointerException with the first
 * missing resource name. noteDetailLL is not looked up at all, because it is the root view itself.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

@SuppressWarnings("all")
public final class FragmentNoteDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView annullaButton;

  /**
   * Same object as rootView, so getRoot and this field return one view, and changes made through
   * either affect both.
   */
  @NonNull
  public final LinearLayoutCompat noteDetailLL;

  @NonNull
  public final AppCompatEditText notesEditText;

  @NonNull
  public final AppCompatTextView saveBTN;

  private FragmentNoteDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView annullaButton, @NonNull LinearLayoutCompat noteDetailLL,
      @NonNull AppCompatEditText notesEditText, @NonNull AppCompatTextView saveBTN) {
    this.rootView = rootView;
    this.annullaButton = annullaButton;
    this.noteDetailLL = noteDetailLL;
    this.notesEditText = notesEditText;
    this.saveBTN = saveBTN;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; addView below performs any attach and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_note_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.annullaButton;
      AppCompatTextView annullaButton = ViewBindings.findChildViewById(rootView, id);
      if (annullaButton == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, so this step cannot break out of the block. It
      // requires the layout's root to be a LinearLayoutCompat, or it throws a ClassCastException.
      LinearLayoutCompat noteDetailLL = (LinearLayoutCompat) rootView;

      id = R.id.notesEditText;
      AppCompatEditText notesEditText = ViewBindings.findChildViewById(rootView, id);
      if (notesEditText == null) {
        break missingId;
      }

      id = R.id.saveBTN;
      AppCompatTextView saveBTN = ViewBindings.findChildViewById(rootView, id);
      if (saveBTN == null) {
        break missingId;
      }

      // The root reaches the constructor twice, once as rootView and once as noteDetailLL.
      return new FragmentNoteDetailBinding((LinearLayoutCompat) rootView, annullaButton, noteDetailLL,
          notesEditText, saveBTN);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
