/*
 * Gives typed access to the views of the wallet cards tabs screen: its add buttons, green-pass
 * text, tab strip with its pager, info icon and tutorial panel. inflate creates the tree from
 * R.layout.fragment_wallet_cards_tabs and passes it to bind. bind resolves each child by id in
 * declaration order and throws with the resource name of the first one absent. The
 * CoordinatorLayout at the top is returned by getRoot, and all references are fixed once the
 * private constructor has run.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soltelio.spiiky.Fragments.SwipeDisabledViewPager;
import com.soltelio.spiiky.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class FragmentWalletCardsTabsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to CoordinatorLayout, which is the root type this layout has to
   * use.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final FloatingActionButton fabAddGreenPass;

  @NonNull
  public final AppCompatTextView greenPassTextView;

  @NonNull
  public final AppCompatImageView iconInfo;

  @NonNull
  public final AppCompatImageView iconTutorialClose;

  /**
   * Declared as SwipeDisabledViewPager, so the layout must put that class at R.id.pager. A plain
   * ViewPager there fails in bind with a ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final SwipeDisabledViewPager pager;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final AppCompatTextView textTutorialDescription;

  @NonNull
  public final AppCompatTextView textTutorialTitle;

  @NonNull
  public final LinearLayoutCompat tutorialAddCard;

  /**
   * Only bind calls this, after every argument has been checked for null.
   */
  private FragmentWalletCardsTabsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull FloatingActionButton fabAddGreenPass,
      @NonNull AppCompatTextView greenPassTextView, @NonNull AppCompatImageView iconInfo,
      @NonNull AppCompatImageView iconTutorialClose, @NonNull SwipeDisabledViewPager pager,
      @NonNull SmartTabLayout tabLayout, @NonNull AppCompatTextView textTutorialDescription,
      @NonNull AppCompatTextView textTutorialTitle,
      @NonNull LinearLayoutCompat tutorialAddCard) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.fabAddGreenPass = fabAddGreenPass;
    this.greenPassTextView = greenPassTextView;
    this.iconInfo = iconInfo;
    this.iconTutorialClose = iconTutorialClose;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.textTutorialDescription = textTutorialDescription;
    this.textTutorialTitle = textTutorialTitle;
    this.tutorialAddCard = tutorialAddCard;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletCardsTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent to derive its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletCardsTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still shapes the
    // root's layout params. When attachToParent is true, parent must not be null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_wallet_cards_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletCardsTabsBinding bind(@NonNull View rootView) {
    // Kept outside the block so the value set just before a failed lookup is still in scope for
    // the error.
    int id;
    // The first null result breaks out of this block, so later lookups never run and only one
    // missing view is ever named.
    missingId: {
      id = R.id.fabAdd;
      // Besides checking that the view exists, assigning the result to a FloatingActionButton
      // local also checks its type.
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.fabAddGreenPass;
      FloatingActionButton fabAddGreenPass = ViewBindings.findChildViewById(rootView, id);
      if (fabAddGreenPass == null) {
        break missingId;
      }

      id = R.id.greenPassTextView;
      AppCompatTextView greenPassTextView = ViewBindings.findChildViewById(rootView, id);
      if (greenPassTextView == null) {
        break missingId;
      }

      id = R.id.icon_info;
      AppCompatImageView iconInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconInfo == null) {
        break missingId;
      }

      id = R.id.icon_tutorial_close;
      AppCompatImageView iconTutorialClose = ViewBindings.findChildViewById(rootView, id);
      if (iconTutorialClose == null) {
        break missingId;
      }

      id = R.id.pager;
      SwipeDisabledViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Unlike its neighbours, this lookup uses a numeric literal rather than an R.id field. It
      // still goes through id, so a failure here is reported the same way as the others.
      id = 2131298601;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.text_tutorial_description;
      AppCompatTextView textTutorialDescription = ViewBindings.findChildViewById(rootView, id);
      if (textTutorialDescription == null) {
        break missingId;
      }

      id = R.id.text_tutorial_title;
      AppCompatTextView textTutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTutorialTitle == null) {
        break missingId;
      }

      id = R.id.tutorial_add_card;
      LinearLayoutCompat tutorialAddCard = ViewBindings.findChildViewById(rootView, id);
      if (tutorialAddCard == null) {
        break missingId;
      }

      // Reached only once all ten views were found. The root itself is never searched; it is only
      // cast here.
      return new FragmentWalletCardsTabsBinding((CoordinatorLayout) rootView, fabAdd,
          fabAddGreenPass, greenPassTextView, iconInfo, iconTutorialClose, pager, tabLayout,
          textTutorialDescription, textTutorialTitle, tutorialAddCard);
    }
    // getResourceName maps the failing id to its resource name, so the message identifies the view
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
