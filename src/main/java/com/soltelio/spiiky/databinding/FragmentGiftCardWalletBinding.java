/*
 * Gives typed access to the gift card wallet layout. Its LinearLayoutCompat root holds two grouped
 * areas, bannerBuoniPayLayout and cardsInfoLayout, each with its own text and buttons, plus an add
 * control, a RecyclerView and an empty-state area. inflate inflates
 * R.layout.fragment_gift_card_wallet and passes it to bind. bind resolves eleven children in a
 * fixed order, builds a nested EmptyBinding for the empty view, and either returns a complete
 * instance or throws naming the first missing id. The instance keeps no state beyond its final
 * references.
 */
package com.soltelio.spiiky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltelio.spiiky.R;

public final class FragmentGiftCardWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat bannerBuoniPayLayout;

  /**
   * Typed as a text view, not a button. The view under R.id.btn_add_giftCard must be assignable to
   * AppCompatTextView, or the assignment in bind fails.
   */
  @NonNull
  public final AppCompatTextView btnAddGiftCard;

  @NonNull
  public final AppCompatButton btnBannerBuoniPay;

  @NonNull
  public final AppCompatButton btnCardsInfoAction;

  @NonNull
  public final AppCompatButton btnCloseCardsInfoLayout;

  @NonNull
  public final LinearLayoutCompat cardsInfoLayout;

  /**
   * A nested binding over the view found under R.id.empty. emptyContainer comes from a separate
   * lookup, so the two are resolved independently.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final RecyclerView giftCardWalletItemRV;

  @NonNull
  public final AppCompatTextView textBannerBuoniPay;

  @NonNull
  public final AppCompatTextView textCardsInfo;

  /**
   * Private, so bind is its only caller and must pass the arguments in this order. Several
   * parameters share a type, so a swapped pair would compile but bind the wrong views.
   */
  private FragmentGiftCardWalletBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat bannerBuoniPayLayout,
      @NonNull AppCompatTextView btnAddGiftCard, @NonNull AppCompatButton btnBannerBuoniPay,
      @NonNull AppCompatButton btnCardsInfoAction,
      @NonNull AppCompatButton btnCloseCardsInfoLayout,
      @NonNull LinearLayoutCompat cardsInfoLayout, @NonNull EmptyBinding empty,
      @NonNull FrameLayout emptyContainer, @NonNull RecyclerView giftCardWalletItemRV,
      @NonNull AppCompatTextView textBannerBuoniPay, @NonNull AppCompatTextView textCardsInfo) {
    this.rootView = rootView;
    this.bannerBuoniPayLayout = bannerBuoniPayLayout;
    this.btnAddGiftCard = btnAddGiftCard;
    this.btnBannerBuoniPay = btnBannerBuoniPay;
    this.btnCardsInfoAction = btnCardsInfoAction;
    this.btnCloseCardsInfoLayout = btnCloseCardsInfoLayout;
    this.cardsInfoLayout = cardsInfoLayout;
    this.empty = empty;
    this.emptyContainer = emptyContainer;
    this.giftCardWalletItemRV = giftCardWalletItemRV;
    this.textBannerBuoniPay = textBannerBuoniPay;
    this.textCardsInfo = textCardsInfo;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Has no parent, so the root gets no layout params from a container and is never attached.
   */
  @NonNull
  public static FragmentGiftCardWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent supplying only layout params. The root is added with
    // addView only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gift_card_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only when all eleven lookups succeed. At the first null it leaves the labeled block
   * with id still set to that lookup, so the message names exactly that view and no later view is
   * checked.
   */
  @NonNull
  public static FragmentGiftCardWalletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.banner_buoni_pay_layout;
      LinearLayoutCompat bannerBuoniPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerBuoniPayLayout == null) {
        break missingId;
      }

      id = R.id.btn_add_giftCard;
      AppCompatTextView btnAddGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddGiftCard == null) {
        break missingId;
      }

      id = R.id.btn_banner_buoni_pay;
      AppCompatButton btnBannerBuoniPay = ViewBindings.findChildViewById(rootView, id);
      if (btnBannerBuoniPay == null) {
        break missingId;
      }

      id = R.id.btn_cards_info_action;
      AppCompatButton btnCardsInfoAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCardsInfoAction == null) {
        break missingId;
      }

      id = R.id.btn_close_cards_info_layout;
      AppCompatButton btnCloseCardsInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseCardsInfoLayout == null) {
        break missingId;
      }

      id = R.id.cards_info_layout;
      LinearLayoutCompat cardsInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardsInfoLayout == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // Built as soon as the empty view is found, before emptyContainer is checked. If
      // emptyContainer then turns out to be missing, this nested binding is dropped and the
      // exception names empty_container.
      EmptyBinding binding_empty = EmptyBinding.bind(empty);

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.giftCardWalletItemRV;
      RecyclerView giftCardWalletItemRV = ViewBindings.findChildViewById(rootView, id);
      if (giftCardWalletItemRV == null) {
        break missingId;
      }

      id = R.id.text_banner_buoni_pay;
      AppCompatTextView textBannerBuoniPay = ViewBindings.findChildViewById(rootView, id);
      if (textBannerBuoniPay == null) {
        break missingId;
      }

      id = R.id.text_cards_info;
      AppCompatTextView textCardsInfo = ViewBindings.findChildViewById(rootView, id);
      if (textCardsInfo == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a tree whose root is not a LinearLayoutCompat fails
      // here with ClassCastException.
      return new FragmentGiftCardWalletBinding((LinearLayoutCompat) rootView,
          bannerBuoniPayLayout, btnAddGiftCard, btnBannerBuoniPay, btnCardsInfoAction,
          btnCloseCardsInfoLayout, cardsInfoLayout, binding_empty, emptyContainer,
          giftCardWalletItemRV, textBannerBuoniPay, textCardsInfo);
    }
    // Maps the id from the failed lookup back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
