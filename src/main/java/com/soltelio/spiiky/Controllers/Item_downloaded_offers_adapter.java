/*
 * Feeds a RecyclerView with the user's downloaded offers and picks one of three row layouts per
 * item. An offer whose isGiftCard is true gets a gift-card row; every other row uses a used or
 * not-used layout, fixed for the whole adapter by the onlyUsed flag. onCreateViewHolder inflates
 * the layout for the type from getItemViewType. onBindViewHolder then dispatches on the holder
 * class to the matching bind method, which fills text, images and button visibility from the
 * List_Offer and its Coupon. Row buttons either open another activity directly or call back into
 * the owning Frag_offers_downloaded_list, and all three bind paths share setupOpenPdfButton for
 * the coupon document button.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities.Act_webview;
import com.soltelio.spiiky.Activities.PdfActivity;
import com.soltelio.spiiky.Activities_Offers.Act_fidelity_instructions;
import com.soltelio.spiiky.Activities_Offers.Act_unlock;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Fragments_Offers.Frag_offers_downloaded_list;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Row state lives only in the recycled holders, so the bind methods set visibility and listeners
 * again on every bind rather than relying on the values left by the layout or by a previous item.
 */
public class Item_downloaded_offers_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the coupon actions fired from row buttons (markCouponUsed, askForCoupon, pay,
     * performDelete, performExtendRequest). It is also the fragment that starts the unlock screen
     * for a result.
     */
    private Frag_offers_downloaded_list frag;
    /**
     * Used as the Context for inflating dialogs, reading strings and launching activities. The
     * holders also read its screen width to size the image area.
     */
    private FragmentActivity activity;
    /**
     * Held by reference, not copied, so later changes the caller makes to the list show up here.
     * May be null, which getItemCount treats as an empty list.
     */
    private ArrayList<List_Offer> items;
    /**
     * Chooses the layout for every row that is not a gift card: true gives the used layout (type
     * 1), false the not-used layout (type 0).
     */
    private boolean onlyUsed;

    public Item_downloaded_offers_adapter(FragmentActivity activity, Frag_offers_downloaded_list frag, ArrayList<List_Offer> items, boolean onlyUsed) {
        this.activity = activity;
        this.frag = frag;
        this.items = items;
        this.onlyUsed = onlyUsed;
    }

    /**
     * Swaps in the new list reference and redraws every row with notifyDataSetChanged, since no
     * diff is computed. Passing null leaves the list empty.
     */
    public void replaceItems(ArrayList<List_Offer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The range check keeps items.get from throwing for a position outside the list; such
        // positions fall through to the onlyUsed type. Gift cards take precedence, so even with
        // onlyUsed true a gift-card item yields 2.
        if(position >=0 && position < getItemCount()) {
            if(items.get(position).isGiftCard()) {
                return 2; // gift card
            }
        }
        if (onlyUsed) {
            return 1; // used
        } else {
            return 0; // not used
        }
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not onlyUsed, decides the bind path. The types from getItemViewType
        // must map to these holders in onCreateViewHolder, because the final branch casts anything
        // else to ViewHolderUsed.
        final List_Offer item = items.get(position);
        if (holder instanceof ViewHolderGiftCard) {
            bindViewHolderGiftCard((ViewHolderGiftCard) holder, item);
        } else if (holder instanceof ViewHolderNotUsed) {
            bindViewHolderNotUsed((ViewHolderNotUsed)holder, item);
        }  else {
            bindViewHolderUsed((ViewHolderUsed) holder, item);
        }
    }

    private void bindViewHolderGiftCard(@NotNull final ViewHolderGiftCard holder, final List_Offer item) {
        holder.txtTitle.setText(C_F.fromHtml(item.getName()));

        // Price wins over the discounts. With price 0, discount_perc 15.7 and discount_price 3,
        // the text is "-15%", because the int cast truncates the percentage.
        if (item.getPrice() > 0) {
            holder.txtPrice.setText(C_F.getPriceString(item.getPrice()));
        }else if(item.getDiscount_perc() > 0) {
            holder.txtPrice.setText("-" + ((int)item.getDiscount_perc()) +"%");
        }else if (item.getDiscount_price() > 0) {
            holder.txtPrice.setText("-" + C_F.getPriceString(item.getDiscount_price()));
        }

        Picasso.get().load(item.getImgUrl()).into(holder.image);

        // The listener is attached even when the button is hidden just below; it can only fire
        // once mark_usable makes the button visible.
        holder.btnMarkUsed.setOnClickListener(v -> {
            frag.markCouponUsed(item);
        });

        boolean mark_usable = item.getCoupon() != null && item.getCoupon().isMark_usable();
        holder.btnMarkUsed.setVisibility(mark_usable ? View.VISIBLE : View.GONE);


        // show review if used and not reviewed
        if (item.getCoupon() != null && item.getCoupon().isUsed() && (item.getCoupon().getFeedback()==-1 || item.getCoupon().getFeedback()==0) ) {
            // A feedback of -1 or 0 both count as not yet reviewed. askForCoupon gets false here,
            // whereas the view-coupon buttons pass true.
            holder.btnReview.setVisibility(View.VISIBLE);
            holder.btnReview.setOnClickListener(v -> frag.askForCoupon(item, false));

        } else {
            holder.btnReview.setVisibility(View.GONE);

        }

        // show pay if unpaid
        boolean show_pay = item.getCoupon() != null && !item.getCoupon().isPaid()
                            && !Strings.isEmptyOrWhitespace(item.getCoupon().getPay_url());
        // The button needs both an unpaid coupon and a non-blank pay URL; an offer without a
        // coupon hides it.
        holder.btnPay.setVisibility(show_pay ? View.VISIBLE : View.GONE);
        holder.btnPay.setOnClickListener(v -> {
            frag.pay(item);
        });

        // show details
        holder.itemView.setOnClickListener(v -> {
                // Tapping anywhere on the row opens the offer detail screen for this offer's id.
                Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
                activity.startActivity(intent);
        });


        // remove
        holder.btnDelete.setVisibility(item.getCoupon() != null && item.getCoupon().isRemovable() ? View.VISIBLE : View.GONE);
        holder.btnDelete.setOnClickListener(v -> {
            // Returns before building the dialog when C_F.isActivityUnavailable(activity) is true.
            if (C_F.isActivityUnavailable(activity)) return;

            LayoutInflater li = LayoutInflater.from(activity);
            View dialogView = li.inflate(R.layout.dialog_view_ask_reason_delete, null);
            final EditText editReason = dialogView.findViewById(R.id.editText1);

            // The positive button gets an empty listener here and its real one after show().
            // AlertDialog dismisses itself on a built-in button click, and getButton returns the
            // button only once the dialog is shown, so replacing the click listener keeps the
            // dialog open until a reason is entered.
            AlertDialog d = C_F.getAlertDialogBuilder(activity, activity.getString(R.string.warn_delete_offer_description))
                    .setTitle(activity.getString(R.string.warn_delete_offer_title))
                    .setPositiveButton(activity.getString(R.string.confirm_delete), (dialog, which) -> { })
                    .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    }).setView(dialogView)
                    .create();
            d.show();
            d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
                String reason = null;
                if(editReason!=null && editReason.getText() != null) {
                    reason = editReason.getText().toString();
                }
                // A null, empty or whitespace-only reason does nothing and the dialog stays open.
                // Only a non-blank reason is passed to performDelete, and only then is the dialog
                // closed.
                if (!Strings.isEmptyOrWhitespace(reason)) {
                    frag.performDelete(item, reason);
                    d.dismiss();
                }
            });
        });

        // show open pdf
        boolean hide_coupon = (mark_usable || item.isPurchaseable() || item.isFidelity());
        // The negation of hide_coupon is passed as coupon_viewable. The pdf button can therefore
        // appear only when mark_usable, purchaseable or fidelity is set, and the coupon is
        // printable with a URL.
        setupOpenPdfButton(holder.btnOpenPdf, !hide_coupon, item.getCoupon());
    }

    private void bindViewHolderUsed(@NotNull final ViewHolderUsed holder, final List_Offer item) {
        // The owner header is shown only when the offer has an owner. Tapping it opens Act_user
        // with the owner's id under the "user_id" extra.
        if (item.getOwner() != null) {
            holder.layout_offer_owner.setVisibility(View.VISIBLE);
            holder.txt_offer_owner.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso.get().load(item.getOwner().getImg()).into(holder.img_offer_owner);
            holder.layout_offer_owner.setOnClickListener(v -> {
                Intent i_user = new Intent(activity, Act_user.class);
                i_user.putExtra("user_id", item.getOwner().getUser_id());
                activity.startActivity(i_user);
            });
        } else {
            holder.layout_offer_owner.setVisibility(View.GONE);
        }

        // Without an image URL, any pending load for the row's previous item is cancelled and the
        // drawable cleared. A recycled view therefore can't keep, or later receive, another
        // offer's picture.
        if (item.getImgUrl() != null) {
            Picasso.get().load(item.getImgUrl()).into(holder.img_offer);
        } else {
            Picasso.get().cancelRequest(holder.img_offer);
            holder.img_offer.setImageDrawable(null);
        }
        holder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        // The text is cleared first because the delivery branch sets nothing when there are no
        // locations. A delivery offer shows only its first location's description, an online one
        // stays empty, and any other offer gets the combined location string.
        holder.txt_offer_place.setText("");
        if (item.isDelivery()) {
            if (item.getLocations() != null && !item.getLocations().isEmpty())
                holder.txt_offer_place.setText(item.getLocations().get(0).getDescription());
        } else if (item.isOnline()) {
            holder.txt_offer_place.setText("");
        } else {
            holder.txt_offer_place.setText(C_F_Spiiky.getListLocationString(item.getLocations()));
        }

        // The feedback value goes straight to the rating bar as a float.
        holder.offer_rbar.setRating((float) item.getFeedback());

        // The count is shown in parentheses, so 12 gives "(12)". The view is hidden when the count
        // is zero or less.
        if (item.getN_feedback() > 0) {
            holder.txt_offer_n_ratings.setVisibility(View.VISIBLE);
            holder.txt_offer_n_ratings.setText("(" + item.getN_feedback() + ")");
        } else {
            holder.txt_offer_n_ratings.setVisibility(View.GONE);
        }

        // Fills both discount text views through C_F_Spiiky.setListPriceData, passing null as its
        // third argument.
        C_F_Spiiky.setListPriceData(activity, item, null, holder.txt_offer_discount_1, holder.txt_offer_discount_2);

        // The spacer follows the review button's visibility, so the gap between buttons disappears
        // along with it.
        if (item.shouldShowReview()) {
            holder.btn_write_review.setVisibility(View.VISIBLE);
            holder.spaceBnts.setVisibility(View.VISIBLE);
        } else {
            holder.btn_write_review.setVisibility(View.GONE);
            holder.spaceBnts.setVisibility(View.GONE);
        }

        if (item.isDelivery()) {
            holder.img_delivery.setVisibility(View.VISIBLE);
        } else {
            holder.img_delivery.setVisibility(View.GONE);
        }

        // Both buttons call askForCoupon: the review button with false, the show-coupon button
        // with true.
        holder.btn_write_review.setOnClickListener(v -> frag.askForCoupon(item, false));

        holder.btn_show_coupon.setOnClickListener(v -> frag.askForCoupon(item, true));

        holder.layout.setOnClickListener(v -> {
                Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
                activity.startActivity(intent);
        });

        // Opens the reviews only when the feedback count is nonzero; otherwise the tap is ignored.
        holder.layout_reviews.setOnClickListener(v -> {
            if (item.getN_feedback() != 0) {
                C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
            }
        });

        // show open pdf
        Coupon coupon = item.getCoupon();
        // Here a null coupon makes the coupon not viewable, unlike the not-used row.
        // setupOpenPdfButton still hides the pdf button whenever the coupon is null.
        boolean coupon_viewable = coupon != null && !coupon.isMark_usable() && !item.isPurchaseable() && !item.isFidelity();
        setupOpenPdfButton(holder.btnOpenPdf, coupon_viewable, coupon);
    }

    /**
     * Binds the not-used layout. Its expiry countdown and its extend, delete and
     * fidelity-instruction buttons depend on the offer having a coupon, while pay, mark-used,
     * view, unlock and pdf are decided after that block.
     */
    private void bindViewHolderNotUsed(@NotNull final ViewHolderNotUsed holder, final List_Offer item) {
        if (item.getOwner() != null) {
            holder.layout_offer_owner.setVisibility(View.VISIBLE);
            holder.txt_offer_owner.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso.get().load(item.getOwner().getImg()).into(holder.img_offer_owner);
            holder.layout_offer_owner.setOnClickListener(v -> {
                Intent i_user = new Intent(activity, Act_user.class);
                i_user.putExtra("user_id", item.getOwner().getUser_id());
                activity.startActivity(i_user);
            });
        } else {
            holder.layout_offer_owner.setVisibility(View.GONE);
        }

        if (item.getImgUrl() != null) {
            Picasso.get().load(item.getImgUrl()).into(holder.img_offer);
        } else {
            Picasso.get().cancelRequest(holder.img_offer);
            holder.img_offer.setImageDrawable(null);
        }
        holder.txt_offer_name.setText(C_F.fromHtml(item.getName()));

        holder.txt_offer_place.setText("");
        if (item.isDelivery()) {
            if (item.getLocations() != null && !item.getLocations().isEmpty())
                holder.txt_offer_place.setText(item.getLocations().get(0).getDescription());
        } else if (item.isOnline()) {
            holder.txt_offer_place.setText("");
        } else {
            holder.txt_offer_place.setText(C_F_Spiiky.getListLocationString(item.getLocations()));
        }

        holder.offer_rbar.setRating((float) item.getFeedback());

        if (item.getN_feedback() != 0) {
            holder.txt_offer_n_ratings.setVisibility(View.VISIBLE);
            holder.txt_offer_n_ratings.setText("(" + item.getN_feedback() + ")");
        } else {
            holder.txt_offer_n_ratings.setVisibility(View.GONE);
        }

        C_F_Spiiky.setListPriceData(activity, item, null, holder.txt_offer_discount_1, holder.txt_offer_discount_2);

        holder.layout.setOnClickListener(v -> {
                Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
                activity.startActivity(intent);
        });

        // This visibility is provisional. After the coupon block, btn_unlock's visibility is
        // assigned again from shouldShowUnlock alone, and that later value is the one the row ends
        // up with.
        if (item.isFidelity()) {
            holder.btn_unlock.setVisibility(View.GONE);
        } else if (item.shouldShowUnlock()) {
            holder.btn_unlock.setVisibility(View.VISIBLE);
        } else {
            holder.btn_unlock.setVisibility(View.GONE);
        }

        if (item.isDelivery()) {
            holder.img_delivery.setVisibility(View.VISIBLE);
        } else {
            holder.img_delivery.setVisibility(View.GONE);
        }

        // Expiry text, buttons and their listeners are configured only when a coupon exists;
        // without one the usable-until text and the coupon-only buttons are hidden.
        if (item.getCoupon() != null) {
            holder.txt_usable_until.setVisibility(View.VISIBLE);
            String expiry_date = item.getCoupon().getExpire_date();
            // A null or blank expire date counts as no expiry: the countdown text is cleared and
            // the clock icon hidden.
            boolean hide_expire_date = Strings.isEmptyOrWhitespace(expiry_date);
            if (hide_expire_date) {
                holder.txt_days_left.setText(null);
                holder.icon_clock.setVisibility(View.GONE);
            } else {
                // One is added so the last valid day counts as day 1. If getDifferenceDate returns
                // 0 the row reads expires_today; 4 gives days_left 5 and the days_left_f format;
                // -1 or less gives 0 or below and the expired text.
                long days_left = C_F_Spiiky.getDifferenceDate(expiry_date) + 1;
                if (days_left <= 0) {
                    holder.txt_days_left.setText(R.string.expired);
                } else if (days_left == 1) {
                    holder.txt_days_left.setText(activity.getString(R.string.expires_today));
                } else {
                    holder.txt_days_left.setText(String.format(activity.getString(R.string.days_left_f), days_left));
                }
            }
            // A pending extension shows extend_pending in place of the usable-until date, whether
            // or not an expiry date exists. Otherwise the formatted date goes into usable_until_f,
            // or the text is cleared when there is no date.
            if (item.getCoupon().getExtend_status() != Coupon.EXTEND_STATUS_IN_ATTESA) {
                if (hide_expire_date) {
                    holder.txt_usable_until.setText(null);
                    holder.icon_clock.setVisibility(View.GONE);
                } else holder.txt_usable_until.setText(String.format(activity.getString(R.string.usable_until_f), C_F_Spiiky.getDateFormatted(expiry_date)));
            } else {
                holder.txt_usable_until.setText(activity.getString(R.string.extend_pending));
            }

            // Buttons
            holder.btn_unlock.setOnClickListener(v -> {
                // Returns early when C_F.isFragmentUnavailable(frag) is true, since the unlock
                // screen is started through the fragment.
                if (C_F.isFragmentUnavailable(frag)) return;

                // The screen is started from the fragment with request code 98, so its result
                // comes back to the fragment rather than the activity. The Coupon extra only
                // compiles because Coupon is Serializable or Parcelable.
                Intent i_pay = new Intent(activity, Act_unlock.class);
                i_pay.putExtra("offer_id", item.getId());
                i_pay.putExtra("coupon", item.getCoupon());
                frag.startActivityForResult(i_pay, 98);
                // Swaps the default transition for a slide-up of the new screen while this one
                // stays put. It must follow the start call to apply to it.
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
            });

            holder.layout_reviews.setOnClickListener(v -> {
                if (item.getN_feedback() != 0) {
                    C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
                }
            });

            // This visibility is reassigned after the block from coupon_viewable, which also hides
            // the button for fidelity offers.
            holder.btn_view_coupon.setVisibility(item.isFidelity() ? View.GONE : View.VISIBLE);
            holder.btn_view_coupon.setOnClickListener(v -> {
                if (C_F.isFragmentUnavailable(frag)) return;

                frag.askForCoupon(item, true);
            });

            holder.btn_extend_coupon.setVisibility(item.getCoupon().isExtendable() ? View.VISIBLE : View.GONE);
            holder.btn_extend_coupon.setOnClickListener(v -> {
                if(C_F.isActivityUnavailable(activity)) return;

                // The start of the extend flow is logged before the dialog opens, so a cancelled
                // dialog is still logged. The string is the source label handed to the tracker.
                C_F_Tracking.logBeginExtendCoupon(activity, item.getCoupon(), "acquisti_offerte_coupon_non_utilizzati");

                LayoutInflater li = LayoutInflater.from(activity);
                View dialogView = li.inflate(R.layout.dialog_view_ask_reason_extension, null);
                final EditText editReason = dialogView.findViewById(R.id.editText1);

                // Unlike the delete dialogs, this positive button keeps its built-in dismiss. It
                // forwards the reason even when that reason is empty or null.
                C_F.getAlertDialogBuilder(activity, activity.getString(R.string.warn_extend_offer_description))
                        .setTitle(activity.getString(R.string.warn_extend_offer_title))
                        .setPositiveButton(activity.getString(R.string.confirm_extend), (dialog, which) -> {
                            String reason = null;
                            if(editReason!=null && editReason.getText() != null) {
                                reason = editReason.getText().toString();
                            }
                            frag.performExtendRequest(item, reason);
                        }).setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                        }).setView(dialogView)
                        .create().show();
            });

            // The delete dialog below works like the gift-card one: the positive listener is
            // replaced after show(), so a blank reason keeps the dialog open.
            boolean show_delete_button = item.getCoupon().isRemovable();
            holder.btn_delete_coupon.setVisibility(show_delete_button ? View.VISIBLE : View.GONE);
            holder.btn_delete_coupon.setOnClickListener(v -> {
                if(C_F.isActivityUnavailable(activity)) return;

                C_F_Tracking.logBeginDeleteCoupon(activity, item.getCoupon(), "acquisti_offerte_coupon_non_utilizzati");

                LayoutInflater li = LayoutInflater.from(activity);
                View dialogView = li.inflate(R.layout.dialog_view_ask_reason_delete, null);
                final EditText editReason = dialogView.findViewById(R.id.editText1);

                AlertDialog d = C_F.getAlertDialogBuilder(activity, activity.getString(R.string.warn_delete_offer_description))
                        .setTitle(activity.getString(R.string.warn_delete_offer_title))
                        .setPositiveButton(activity.getString(R.string.confirm_delete), (dialog, which) -> { })
                        .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                        }).setView(dialogView)
                        .create();
                d.show();
                d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v1 -> {
                    String reason = null;
                    if(editReason!=null && editReason.getText() != null) {
                        reason = editReason.getText().toString();
                    }
                    if (!Strings.isEmptyOrWhitespace(reason)) {
                        frag.performDelete(item, reason);
                        d.dismiss();
                    }
                });
            });

            // Fidelity offers get the instructions button, which opens Act_fidelity_instructions
            // with the coupon and the isBuonoPay flag.
            boolean show_fidelity_instruction_button = item.isFidelity();
            holder.btn_fidelity_instructions.setVisibility(show_fidelity_instruction_button ? View.VISIBLE : View.GONE);
            holder.btn_fidelity_instructions.setOnClickListener(v -> {
                if(C_F.isActivityUnavailable(activity)) return;
                activity.startActivity(Act_fidelity_instructions.newIntent(activity, item.getCoupon(), item.isBuonoPay()));
            });

        } else {
            // With no coupon, the expiry text and the coupon-only buttons are hidden.
            // layout_reviews still gets a listener bound to this item, otherwise a recycled row
            // would open the reviews of the offer it showed before.
            holder.txt_usable_until.setVisibility(View.GONE);
            holder.btn_extend_coupon.setVisibility(View.GONE);
            holder.btn_delete_coupon.setVisibility(View.GONE);
            holder.btn_fidelity_instructions.setVisibility(View.GONE);
            holder.layout_reviews.setOnClickListener(v -> {
                if (item.getN_feedback() != 0) {
                    C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
                }
            });
            // Shown below whenever the offer is viewable, so it needs this item's listener too.
            holder.btn_view_coupon.setOnClickListener(v -> {
                if (C_F.isFragmentUnavailable(frag)) return;

                frag.askForCoupon(item, true);
            });
        }

        // Read again here because the code below runs for rows both with and without a coupon.
        Coupon coupon = item.getCoupon();

        // show pay if unpaid
        boolean show_pay = coupon != null && !coupon.isPaid()
                && !Strings.isEmptyOrWhitespace(coupon.getPay_url());
        holder.btnPay.setVisibility(show_pay ? View.VISIBLE : View.GONE);
        holder.btnPay.setOnClickListener(v -> {
            frag.pay(item);
        });

        // show open pdf
        boolean mark_usable = coupon != null && coupon.isMark_usable();
        // A null coupon still counts as viewable when the offer is neither purchaseable nor
        // fidelity, so the view button can appear for offers without a coupon. The pdf button
        // needs a coupon and stays hidden in that case.
        boolean coupon_viewable = (!mark_usable && !item.isPurchaseable() && !item.isFidelity());
        boolean show_unlock =  item.shouldShowUnlock();
        holder.btn_view_coupon.setVisibility(coupon_viewable ? View.VISIBLE : View.GONE);
        // These calls come last, so they decide the final visibility of btn_view_coupon and
        // btn_unlock over the values set earlier in this method.
        holder.btn_unlock.setVisibility(show_unlock ? View.VISIBLE : View.GONE);

        holder.btnMarkUsed.setVisibility(mark_usable ? View.VISIBLE : View.GONE);
        holder.btnMarkUsed.setOnClickListener(v -> {
            frag.markCouponUsed(item);
        });

        setupOpenPdfButton(holder.btnOpenPdf, coupon_viewable, coupon);
    }

    /**
     * Shows the button when the coupon is printable, has a non-blank download_url or view_url, and
     * the caller says it can't be viewed directly. For example, a printable coupon with only a
     * download_url and coupon_viewable false shows the button.
     */
    private void setupOpenPdfButton(Button btnOpenPdf, boolean coupon_viewable, Coupon coupon) {
        // show open pdf
        boolean show_details_button = coupon != null &&
                coupon.isPrintable() &&
                (!Strings.isEmptyOrWhitespace(coupon.getDownload_url())
                        || !Strings.isEmptyOrWhitespace(coupon.view_url));

        // the pdf button is shown only when the coupon can't be viewed directly
        boolean show_btn = show_details_button && !coupon_viewable;
        btnOpenPdf.setVisibility(show_btn ? View.VISIBLE : View.GONE);
        // A null coupon sets no listener, so the recycled button keeps its earlier one. The button
        // is hidden in that case, though, because show_btn is false.
        if (coupon != null) btnOpenPdf.setOnClickListener(view -> {
            // view_url takes priority: a non-blank one opens the in-app web view, otherwise the
            // download URL goes to PdfActivity with the coupon id as a string.
            String url = coupon.view_url;
            if(!Strings.isEmptyOrWhitespace(url)) {
                Intent i = new Intent(view.getContext(), Act_webview.class);
                i.putExtra("url", url);
                i.putExtra("title", "Il tuo acquisto");
                view.getContext().startActivity(i);
            } else {
                Intent intent = PdfActivity.Companion.intent(view.getContext(), coupon.getDownload_url(), "" + coupon.getId(), "Il tuo acquisto");
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public @NotNull RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Types 2, 1 and 0 match getItemViewType; any other value falls back to the not-used
        // layout.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_downloaded_gift_card, parent, false);
            return new ViewHolderGiftCard(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_downloaded_used, parent, false);
            return new ViewHolderUsed(view, activity);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_downloaded_not_used, parent, false);
            return new ViewHolderNotUsed(view, activity);
        }
    }

    /**
     * Holder for gift-card rows. btnOpenPdf is bound to the btnOpenDetails id and btnReview to
     * btnShowReview.
     */
    public static class ViewHolderGiftCard extends RecyclerView.ViewHolder {
        ImageView image;
        TextView txtTitle,txtPrice;
        Button btnMarkUsed, btnDelete, btnPay, btnReview, btnOpenPdf;

        ViewHolderGiftCard(@NotNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            txtTitle = itemView.findViewById(R.id.title);
            txtPrice = itemView.findViewById(R.id.price);
            btnMarkUsed = itemView.findViewById(R.id.btnMarkUsed);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnPay = itemView.findViewById(R.id.btnPay);
            btnReview = itemView.findViewById(R.id.btnShowReview);
            btnOpenPdf = itemView.findViewById(R.id.btnOpenDetails);
        }
    }

    /**
     * Views are looked up once per inflated row. btn_show_coupon and btn_write_review come from
     * the generic button_first and button_second ids.
     */
    public static class ViewHolderUsed extends RecyclerView.ViewHolder {
        protected LinearLayout layout;
        protected LinearLayout layout_offer_owner;
        protected TextView txt_offer_owner;
        protected CircleImageView img_offer_owner;
        protected TextView txt_offer_name;
        protected TextView txt_offer_place;
        protected TextView txt_offer_n_ratings;
        protected ImageView img_offer;
        protected TextView txt_offer_discount_1, txt_offer_discount_2;
        protected SimpleRatingBar offer_rbar;
        protected LinearLayout layout_inside;
        protected Button btn_show_coupon, btn_write_review, btnOpenPdf;
        protected View spaceBnts;
        protected ImageView img_delivery;
        protected LinearLayout layout_reviews;

        public ViewHolderUsed(final View itemView, Activity activity) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.layout);
            this.layout_offer_owner = itemView.findViewById(R.id.layout_offer_owner);
            this.txt_offer_owner = itemView.findViewById(R.id.txt_offer_owner);
            this.img_offer_owner = itemView.findViewById(R.id.img_offer_owner);
            this.txt_offer_name = itemView.findViewById(R.id.txt_offer_name);
            this.txt_offer_place = itemView.findViewById(R.id.txt_offer_place);
            this.txt_offer_n_ratings = itemView.findViewById(R.id.txt_offer_n_ratings);
            this.img_offer = itemView.findViewById(R.id.img_offer);
            this.txt_offer_discount_1 = itemView.findViewById(R.id.txt_offer_discount_1);
            this.txt_offer_discount_2 = itemView.findViewById(R.id.txt_offer_discount_2);
            this.offer_rbar = itemView.findViewById(R.id.rating_bar);
            this.layout_inside = itemView.findViewById(R.id.layout_inside);
            this.btn_show_coupon = itemView.findViewById(R.id.button_first);
            this.btn_write_review = itemView.findViewById(R.id.button_second);
            this.spaceBnts = itemView.findViewById(R.id.spaceBnts);
            this.img_delivery = itemView.findViewById(R.id.img_delivery);
            this.layout_reviews = itemView.findViewById(R.id.layout_reviews);
            // Sets the image area height to the screen width divided by 2.3; for example 1080 px
            // gives 469 after truncation. The LayoutParams object is changed in place before the
            // row is laid out.
            ViewGroup.LayoutParams p = layout_inside.getLayoutParams();
            p.height = (int) (C_F.getScreenWidth(activity) / 2.3d);
            this.btnOpenPdf = itemView.findViewById(R.id.btnOpenPdf);
        }
    }

    /**
     * Has the same views as ViewHolderUsed plus the countdown, clock and coupon action buttons of
     * the not-used layout.
     */
    public static class ViewHolderNotUsed extends RecyclerView.ViewHolder {
        protected LinearLayout layout;
        protected LinearLayout layout_offer_owner;
        protected TextView txt_offer_owner;
        protected CircleImageView img_offer_owner;
        protected TextView txt_offer_name;
        protected TextView txt_offer_place;
        protected TextView txt_offer_n_ratings;
        protected ImageView img_offer;
        protected TextView txt_offer_discount_1, txt_offer_discount_2;
        protected SimpleRatingBar offer_rbar;
        protected LinearLayout layout_reviews;
        protected LinearLayout layout_inside;
        protected TextView txt_days_left;
        protected TextView txt_usable_until;
        protected Button btn_unlock;
        protected ImageView img_delivery;
        protected ImageView icon_clock;
        Button btn_delete_coupon;
        Button btn_extend_coupon;
        Button btn_view_coupon, btn_fidelity_instructions, btnPay, btnMarkUsed, btnOpenPdf;

        public ViewHolderNotUsed(final View itemView, Activity activity) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.layout);
            this.layout_offer_owner = itemView.findViewById(R.id.layout_offer_owner);
            this.txt_offer_owner = itemView.findViewById(R.id.txt_offer_owner);
            this.img_offer_owner = itemView.findViewById(R.id.img_offer_owner);
            this.txt_offer_name = itemView.findViewById(R.id.txt_offer_name);
            this.txt_offer_place = itemView.findViewById(R.id.txt_offer_place);
            this.txt_offer_n_ratings = itemView.findViewById(R.id.txt_offer_n_ratings);
            this.img_offer = itemView.findViewById(R.id.img_offer);
            this.txt_offer_discount_1 = itemView.findViewById(R.id.txt_offer_discount_1);
            this.txt_offer_discount_2 = itemView.findViewById(R.id.txt_offer_discount_2);
            this.offer_rbar = itemView.findViewById(R.id.rating_bar);
            this.layout_reviews = itemView.findViewById(R.id.layout_reviews);
            this.layout_inside = itemView.findViewById(R.id.layout_inside);
            this.txt_days_left = itemView.findViewById(R.id.txt_days_left);
            this.txt_usable_until = itemView.findViewById(R.id.txt_usable_until);
            this.btn_unlock = itemView.findViewById(R.id.button_unlock);
            this.img_delivery = itemView.findViewById(R.id.img_delivery);
            this.icon_clock = itemView.findViewById(R.id.icon_clock);
            // Uses the same height rule as the used row: screen width over 2.3, truncated to int.
            ViewGroup.LayoutParams p = layout_inside.getLayoutParams();
            p.height = (int) (C_F.getScreenWidth(activity) / 2.3d);
            this.btn_delete_coupon = itemView.findViewById(R.id.button_delete_coupon);
            this.btn_extend_coupon = itemView.findViewById(R.id.button_extend_coupon);
            this.btn_view_coupon = itemView.findViewById(R.id.button_view_coupon);
            this.btn_fidelity_instructions = itemView.findViewById(R.id.button_fidelity_instructions);
            this.btnPay = itemView.findViewById(R.id.button_pay);
            this.btnMarkUsed = itemView.findViewById(R.id.button_mark_used);
            this.btnOpenPdf = itemView.findViewById(R.id.btnOpenPdf);
        }
    }
}
