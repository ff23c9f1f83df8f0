/*
 * Gives typed access to the four required child views of the points-history layout, whose root is
 * a LinearLayoutCompat. Both inflate overloads build the view tree and pass its root to bind,
 * which can also be called on a root inflated elsewhere. bind looks each view up by id in a fixed
 * order and stops at the first one that is missing. The finished object only holds final
 * references and does no work of its own.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class ActivityMonetizePointsHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to this type, so the layout's top element must
   * be a LinearLayoutCompat or binding throws a ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatTextView noHistoryTV;

  @NonNull
  public final RecyclerView recyclerHistoryRV;

  @NonNull
  public final AppCompatTextView textEmpty;

  private ActivityMonetizePointsHistoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView iconBack, @NonNull AppCompatTextView noHistoryTV,
      @NonNull RecyclerView recyclerHistoryRV, @NonNull AppCompatTextView textEmpty) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.noHistoryTV = noHistoryTV;
    this.recyclerHistoryRV = recyclerHistoryRV;
    this.textEmpty = textEmpty;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonetizePointsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonetizePointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself rather than the
    // parent, and the parent only supplies layout parameters. Attaching is done by hand below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_monetize_points_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonetizePointsHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block to the throw below. Only the final return leaves
    // the block normally.
    missingId: {
      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.no_history_t_v;
      AppCompatTextView noHistoryTV = ViewBindings.findChildViewById(rootView, id);
      if (noHistoryTV == null) {
        break missingId;
      }

      id = R.id.recycler_history_r_v;
      RecyclerView recyclerHistoryRV = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistoryRV == null) {
        break missingId;
      }

      id = R.id.text_empty;
      AppCompatTextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      return new ActivityMonetizePointsHistoryBinding((LinearLayoutCompat) rootView, iconBack,
          noHistoryTV, recyclerHistoryRV, textEmpty);
    }
    // For example, if recycler_history_r_v is absent, id still holds that id after the break and
    // text_empty is never looked up. The resource name of recycler_history_r_v goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
