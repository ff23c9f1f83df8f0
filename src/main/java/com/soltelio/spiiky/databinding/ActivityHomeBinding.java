/*
 * Holds typed references to the views of the activity_home layout, so callers can reach them
 * without repeated lookups. Both inflate overloads build the view tree and hand its root to bind.
 * bind looks up every required child by id and fails fast with a NullPointerException naming the
 * first id it cannot find. A successful bind passes all references to the private constructor, so
 * every public field of a returned instance is non-null. getRoot returns the top-level
 * CoordinatorLayout, and the subTabs entry is kept as its own binding object rather than as a raw
 * view.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soltelio.spiiky.R;
import com.nex3z.notificationbadge.NotificationBadge;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final NotificationBadge iconBadgeMenu;

  @NonNull
  public final NotificationBadge iconBadgeNotification;

  @NonNull
  public final AppCompatImageView iconNotifications;

  @NonNull
  public final AppCompatImageView iconUser;

  @NonNull
  public final LinearLayoutCompat labelUserPoints;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final FrameLayout page;

  /**
   * Holds the nested binding for the included card, built in bind from the view found under
   * R.id.subTabs, not that view itself.
   */
  @NonNull
  public final SubtabsCardLocalOnlineBinding subTabs;

  @NonNull
  public final AppCompatTextView textUserPoints;

  @NonNull
  public final LinearLayoutCompat underTabsBackground;

  /**
   * Private so that bind is the only way to get an instance; it stores references without checking
   * them, relying on bind having already rejected any null.
   */
  private ActivityHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull AppBarLayout header,
      @NonNull NotificationBadge iconBadgeMenu, @NonNull NotificationBadge iconBadgeNotification,
      @NonNull AppCompatImageView iconNotifications, @NonNull AppCompatImageView iconUser,
      @NonNull LinearLayoutCompat labelUserPoints, @NonNull AppCompatImageView logo,
      @NonNull FrameLayout page, @NonNull SubtabsCardLocalOnlineBinding subTabs,
      @NonNull AppCompatTextView textUserPoints,
      @NonNull LinearLayoutCompat underTabsBackground) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.header = header;
    this.iconBadgeMenu = iconBadgeMenu;
    this.iconBadgeNotification = iconBadgeNotification;
    this.iconNotifications = iconNotifications;
    this.iconUser = iconUser;
    this.labelUserPoints = labelUserPoints;
    this.logo = logo;
    this.page = page;
    this.subTabs = subTabs;
    this.textUserPoints = textUserPoints;
    this.underTabsBackground = underTabsBackground;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root receives no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here and handled below, because with true
    // LayoutInflater returns the parent instead of the new root, and bind needs the root; the
    // parent is still passed so its layout params can be applied to the root.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // With true, parent must be non-null or addView throws NullPointerException; the view is added
    // before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below; id always
    // holds the id of the lookup just attempted, so the message names exactly the missing view,
    // and later lookups are skipped.
    missingId: {
      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.header;
      AppBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iconBadgeMenu;
      NotificationBadge iconBadgeMenu = ViewBindings.findChildViewById(rootView, id);
      if (iconBadgeMenu == null) {
        break missingId;
      }

      id = R.id.iconBadgeNotification;
      NotificationBadge iconBadgeNotification = ViewBindings.findChildViewById(rootView, id);
      if (iconBadgeNotification == null) {
        break missingId;
      }

      id = R.id.iconNotifications;
      AppCompatImageView iconNotifications = ViewBindings.findChildViewById(rootView, id);
      if (iconNotifications == null) {
        break missingId;
      }

      id = R.id.iconUser;
      AppCompatImageView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.labelUserPoints;
      LinearLayoutCompat labelUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (labelUserPoints == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.page;
      FrameLayout page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.subTabs;
      // Looked up as a plain View because only its binding is kept; the bind call below resolves
      // the included card's own children.
      View subTabs = ViewBindings.findChildViewById(rootView, id);
      if (subTabs == null) {
        break missingId;
      }
      SubtabsCardLocalOnlineBinding binding_subTabs = SubtabsCardLocalOnlineBinding.bind(subTabs);

      id = R.id.textUserPoints;
      AppCompatTextView textUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (textUserPoints == null) {
        break missingId;
      }

      id = R.id.underTabsBackground;
      LinearLayoutCompat underTabsBackground = ViewBindings.findChildViewById(rootView, id);
      if (underTabsBackground == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a CoordinatorLayout.
      return new ActivityHomeBinding((CoordinatorLayout) rootView, bottomNavigation, header,
          iconBadgeMenu, iconBadgeNotification, iconNotifications, iconUser, labelUserPoints, logo,
          page, binding_subTabs, textUserPoints, underTabsBackground);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // name of the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
