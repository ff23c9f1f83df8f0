/*
 * Binds offers into a RecyclerView, choosing per row among a full-width card, a loyalty-points
 * card, a compact card and a row of two compact cards. One constructor takes a list of pairs and
 * makes every valid row a paired row. The other takes a flat list plus a filter code: 1111 makes
 * every row compact, and 80 marks taps on full-width cards as coming from search. getItemViewType
 * picks a numeric type, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * dispatches on the holder's class to a bind method. That method fills views from the List_Offer
 * and wires taps to the owner profile, likes, reviews and offer detail screens. Holders are
 * reused, so each bind resets the visibility, weight, colour and caps it may have changed on an
 * earlier offer.
 */
package com.soltelio.spiiky.Controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities.Act_user;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.Activities_ProdOff.Act_prodoff_likes;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.Data.ItemsPlain;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class Item_offers_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat offer list; null when the adapter was built from pairs.
     */
    private final ArrayList<List_Offer> items;
    /**
     * Two offers per row. It is non-null only from the pair constructor, and its presence alone
     * turns on paired mode through isPaired.
     */
    private final ArrayList<Pair<List_Offer,List_Offer>> pairedItems;
    /**
     * Request code passed to startActivityForResult whenever an offer's detail screen is opened,
     * whether from an activity or a fragment.
     */
    public static int REQ_OFFER = 111;
    /**
     * When true, every non-paired row gets type 240 and the compact layout, whatever the offer's
     * own flags.
     */
    private boolean isSimilarOffer = false;
    private boolean isSmallDevice;
    private Activity activity;
    private Fragment frag;
    private final ItemsPlain itemsPlain;
    /**
     * Filter code from the flat-list constructor; compared against 1111 there and against
     * filter_search when a full-width card is tapped.
     */
    private int filter;
    /**
     * A filter equal to this value makes taps on full-width cards add fromSearch=true to the
     * detail intent.
     */
    private int filter_search = 80;
    private boolean hasShockBanners = false;

    private final WeakReference<OffersPageListener> weakOffersListener;

    /**
     * Paired constructor: items stays null, so row count and view type both follow pairedItems,
     * and every valid row becomes type 250 even though isSimilarOffer is also set.
     */
    public Item_offers_adapter(Activity act, Fragment frag, ArrayList<Pair<List_Offer, List_Offer>> pairedItems) {
        this.activity = act;
        this.frag = frag;
        this.items = null;
        this.pairedItems = pairedItems;

        this.isSimilarOffer = true;
        isSmallDevice = C_F.getScreenInches(act) < 4.2;
        itemsPlain = null;
        weakOffersListener = null;
    }

    /**
     * Called when the last compact row is bound; while null, no callback is made.
     */
    private Listener adapterListener;

    /**
     * Flat-list constructor: a filter of 1111 makes all rows compact; any other value lets each
     * offer's loyalty and gift-card flags choose the layout.
     */
    public Item_offers_adapter(Activity act, Fragment frag, ArrayList<List_Offer> items, int filter) {
        this.activity = act;
        this.frag = frag;
        this.items = items;
        this.pairedItems = null;
        this.filter = filter;

        this.isSimilarOffer = filter == 1111;

        isSmallDevice = C_F.getScreenInches(act) < 4.2;
        itemsPlain = null;
        weakOffersListener = null;
    }

    /**
     * In paired mode this counts pairs, not offers: 5 pairs report 5 rows, though up to 10 cards
     * appear. A null flat list counts as empty.
     */
    public int getItemCount() {
        if(isPaired()) return pairedItems.size();
        return (items != null) ? items.size() : 0;
    }

    /**
     * With 3 rows, positions 0 to 2 pass and -1 or 3 fail. An empty adapter rejects every
     * position.
     */
    private boolean isNotValidIndex(int pos) {
        return getItemCount() <= 0 || pos < 0 || pos >= getItemCount();
    }

    private boolean isPaired() {
        return this.pairedItems != null;
    }

    /**
     * Type codes: 250 paired, 240 compact, 230 loyalty, 260 gift card, 200 plain. The checks run
     * in that order, so an offer that is both loyalty and gift card gets 230, and compact mode
     * overrides the per-item flags.
     */
    @Override
    @SuppressLint("UnknownNullness")
    public int getItemViewType(int pos) {
        // An out-of-range position yields -1, which onCreateViewHolder matches to no branch, so it
        // falls through to the loyalty layout.
        if (isNotValidIndex(pos))
            return -1;

        if (isPaired()) {
            return 250;
        }

        if (isSimilarOffer)
            return 240;

        List_Offer item = this.items != null ? this.items.get(pos): null;
        if (item != null && item.isFidelity())
            return 230;
        if (item != null && item.isGiftCard())
            return 260;


        return 200;
    }

    /**
     * Dispatches on the holder's class, not on the view type. Types 200 and 260 both produce
     * ViewHolderBase, while 230 produces ViewHolderFidelity, which is handled by the final else.
     */
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int pos) {
        if(holder instanceof ViewHolderCompact){
            bindCompactOfferViewHolder((ViewHolderCompact)holder, pos);
            // Compact holders come only from type 240, which requires the flat-list constructor,
            // so items is set here. Binding its final index reports that position to the listener.
            if (pos == this.items.size()-1 && adapterListener != null){
                adapterListener.onBindLastPosition(pos);
            }
        }
        else if(holder instanceof ViewHolderBase)
            bindCommonOfferViewHolder((ViewHolderBase) holder, pos);
        else if(holder instanceof ViewHolderPair)
            bindPairViewHolder((ViewHolderPair) holder, pos);
        else
            bindFidelityOfferViewHolder((ViewHolderFidelity) holder, pos);
    }

    @Override
    public void onViewRecycled(@NotNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Fills a loyalty card: owner strip, image, name, location, points cost, rating, likes and tap
     * targets. It shows a points cost instead of price data, and it has no delivery badge,
     * distance or payment icons.
     */
    private void bindFidelityOfferViewHolder(ViewHolderFidelity base, int pos) {
        if (isNotValidIndex(pos)) return;

        final List_Offer item = items.get(pos);
        final User owner = item.getOwner();
        // Offers without an owner hide the whole owner strip. The click listener reads the owner
        // again at tap time to get the user id for the profile screen.
        if (owner != null) {
            base.layout_owner.setVisibility(View.VISIBLE);
            // BEWARE OWNER NAME IS HTML ENCODED
            base.txt_owner_name.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso
                .get()
                .load(item.getOwner().getImg())
                .into(base.img_owner);
            base.layout_owner.setOnClickListener(v -> {
                Intent intent = new Intent(activity, Act_user.class);
                intent.putExtra("user_id", item.getOwner().getUser_id());
                activity.startActivity(intent);
            });
        } else {
            base.layout_owner.setVisibility(View.GONE);
        }
        Picasso.get().load(item.getImgUrl()).into(base.img);
        base.txt_name.setText(item.getDisplayName(true));
        // The text is cleared first, so the previous offer's location does not linger on a reused
        // holder in the branches that only hide the view.
        base.txt_location.setText("");

        // Delivery offers show the first location's description, or hide the line when there are
        // no locations. Online offers hide the line. All others hand the whole location list to
        // C_F_Spiiky.setLocationText.
        if (item.isDelivery()) {
            if (item.getLocations() == null || item.getLocations().isEmpty()) {
                base.txt_location.setVisibility(View.GONE);
            }
            else {
                base.txt_location.setVisibility(View.VISIBLE);
                base.txt_location.setText(item.getLocations().get(0).getDescription());
            }
        } else if(item.isOnline()) {
                base.txt_location.setVisibility(View.GONE);
        } else {
            C_F_Spiiky.setLocationText(base.txt_location, item.getLocations());
        }
        // A positive cost is formatted with the pti_f string in mixed case; zero or below shows
        // the freebie string in capitals. setAllCaps is set in both branches because the holder
        // may carry the other case from a previous offer.
        int points_needed = item.getFidelity_points_necessary();
        if (points_needed > 0) {
            base.txt_points.setAllCaps(false);
            base.txt_points.setText(String.format(this.activity.getString(R.string.pti_f), points_needed));
        } else {
            base.txt_points.setAllCaps(true);
            base.txt_points.setText(R.string.freebie);
        }

        // Feedback is cast to float for the bar. The review count appears in brackets, for example
        // (12), only when it is non-zero.
        base.rbar.setRating((float)item.getFeedback());
        if(item.getN_feedback() != 0){
            base.txt_n_ratings.setVisibility(View.VISIBLE);
            base.txt_n_ratings.setText("(" + item.getN_feedback() + ")");
        }
        else{
            base.txt_n_ratings.setVisibility(View.GONE);
        }
        // setLike may first change the offer's like flag and count to match locally stored state,
        // so the likes screen below receives the reconciled values.
        setLike(base.txt_n_downloads, item);
        // The likes screen receives the offer id, its like state, its loyalty flag, offer=true and
        // the offer object itself.
        base.txt_n_downloads.setOnClickListener(v -> {
            Intent intent_likes = new Intent(activity, Act_prodoff_likes.class);
            intent_likes.putExtra("target_id", item.getId());
            intent_likes.putExtra("liked", item.isLikes());
            intent_likes.putExtra("fidelity", item.isFidelity());
            intent_likes.putExtra("offer", true);
            intent_likes.putExtra("target_offer", item);
            activity.startActivity(intent_likes);
        });

        // Detail is started through the fragment when one was given, so the result goes to the
        // fragment rather than to the activity. Tracking is logged after the start, and only when
        // the offer has a click-tracking value.
        base.layout.setOnClickListener(v -> {
            Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
            if (frag != null) {
                frag.startActivityForResult(intent, REQ_OFFER);
            } else {
                activity.startActivityForResult(intent, REQ_OFFER);
            }
            if (item.getClickTracking() != null)
                C_F_Tracking.log(base.layout.getContext(), item.getClickTracking());
        });


        // Offers with zero reviews ignore taps here; otherwise the reviews screen opens for this
        // offer with its loyalty flag.
        base.layout_ratings.setOnClickListener(v -> {
            if (item.getN_feedback() == 0)
                return;

            C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
        });

        // The banner is set both ways so a reused holder does not keep it from a previous offer.
        base.shock_banner.setVisibility(item.isShock() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the full-width card for types 200 and 260: owner strip, image, name, location, rating,
     * likes, price data, delivery radius and three badges. The owner, location and rating logic
     * matches the loyalty binder, but price texts replace the points cost.
     */
    @SuppressLint("SetTextI18n")
    private void bindCommonOfferViewHolder(ViewHolderBase base, int pos) {
        // Besides the bounds check, this tests items for null explicitly, so a null list binds
        // nothing.
        if(items == null || pos < 0 || pos >= getItemCount()) return;

        final List_Offer item = items.get(pos);
        final User owner = item.getOwner();
        if (owner != null) {
            base.layout_owner.setVisibility(View.VISIBLE);
            // BEWARE OWNER NAME IS HTML ENCODED
            base.txt_owner_name.setText(C_F.fromHtml(item.getOwner().getName()));
            Picasso
                    .get()
                    .load(item.getOwner().getImg())
                    .into(base.img_owner);
            base.layout_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Act_user.class);
                    intent.putExtra("user_id", item.getOwner().getUser_id());
                    activity.startActivity(intent);
                }
            });
        } else {
            base.layout_owner.setVisibility(View.GONE);
        }
        Picasso.get().load(item.getImgUrl()).into(base.img);
        base.txt_name.setText(item.getDisplayName(true));
        base.txt_location.setText("");

        if (item.isDelivery()) {
            if (item.getLocations() == null || item.getLocations().isEmpty()) {
                base.txt_location.setVisibility(View.GONE);
            }
            else {
                base.txt_location.setVisibility(View.VISIBLE);
                base.txt_location.setText(item.getLocations().get(0).getDescription());
            }
        } else if(item.isOnline()) {
                base.txt_location.setVisibility(View.GONE);
        } else {
            C_F_Spiiky.setLocationText(base.txt_location, item.getLocations());
        }
        base.rbar.setRating((float)item.getFeedback());
        if(item.getN_feedback() != 0){
            base.txt_n_ratings.setVisibility(View.VISIBLE);
            base.txt_n_ratings.setText("(" + item.getN_feedback() + ")");
        }
        else{
            base.txt_n_ratings.setVisibility(View.GONE);
        }
        setLike(base.txt_n_downloads, item);
        base.txt_n_downloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent_likes = new Intent(activity, Act_prodoff_likes.class);
                intent_likes.putExtra("target_id", item.getId());
                intent_likes.putExtra("liked", item.isLikes());
                intent_likes.putExtra("fidelity", item.isFidelity());
                intent_likes.putExtra("offer", true);
                intent_likes.putExtra("target_offer", item);
                activity.startActivity(intent_likes);
            }
        });

        // Both discount texts come from C_F_Spiiky.setListPriceDataBig; this method sets no price
        // text itself.
        C_F_Spiiky.setListPriceDataBig(activity, item,null, base.txt_discount_1, base.txt_discount_2);

        base.layout.setOnClickListener(view -> {
            // Evaluated at tap time: it is true only when the adapter was built with filter 80,
            // and is sent to the detail screen as the fromSearch extra.
            boolean fromSearch = this.filter == filter_search;
            Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
            intent.putExtra("fromSearch", fromSearch);
            if (frag != null) frag.startActivityForResult(intent, REQ_OFFER);
            else activity.startActivityForResult(intent, REQ_OFFER);

            if (item.getClickTracking() != null)
                C_F_Tracking.log(base.layout.getContext(), item.getClickTracking());
        });

        // Delivery offers show the badge and, when the first location's area is positive, a radius
        // truncated to whole km: 12.7 becomes "+/- 12 km". A null list, an empty list or an area
        // of zero hides the distance but keeps the badge. Non-delivery offers hide both.
        if (item.isDelivery()) {
            base.img_delivery.setVisibility(View.VISIBLE);
            base.txt_distance.setVisibility(View.VISIBLE);
            ProdOf_Location location = null;
            if (item.getLocations() != null) {
                if (!item.getLocations().isEmpty()) {
                    location = item.getLocations().get(0);
                    if (location.getArea_km() > 0) {
                        int km = (int) location.getArea_km();
                        base.txt_distance.setText("+/- " + Integer.toString(km) + " km");
                    } else {
                        base.txt_distance.setVisibility(View.GONE);
                    }
                } else {
                    base.txt_distance.setVisibility(View.GONE);
                }
            } else
                base.txt_distance.setVisibility(View.GONE);
        } else {
            base.img_delivery.setVisibility(View.GONE);
            base.txt_distance.setVisibility(View.GONE);
        }

        // As in the loyalty card, taps on ratings do nothing while the review count is zero.
        base.layout_ratings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getN_feedback() == 0)
                return;

                C_F_Spiiky.openReviews(activity, item.getId(), item.isFidelity(), true);
            }
        });

        // Each badge follows one flag (shock, purchasable, points discount) and is set both ways
        // to undo state left by a previous offer.
        base.shock_banner.setVisibility(item.isShock() ? View.VISIBLE : View.GONE);
        base.img_payment.setVisibility(item.isPurchaseable() ? View.VISIBLE : View.GONE);
        base.img_points.setVisibility(item.isPay_points_discount() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds a compact card as a company entry for type-16 offers. It hides every price, points,
     * gift and custom-price area, shows the digital-menu area, and opens the owner's profile on
     * tap instead of the offer detail.
     */
    private void bindCompanyOfferViewHolder(ViewHolderCompact base, List_Offer item) {
        if(item == null) {
            base.layout.setVisibility(View.GONE);
            return;
        }

        base.containerFidelity.setVisibility(View.GONE);
        base.containerExtraPoints.setVisibility(View.GONE);
        base.layout_tags_gift.setVisibility(View.GONE);
        base.layout_special_user_price.setVisibility(View.GONE);
        base.layout_pricepoints.setVisibility(View.GONE);
        base.txt_gift_value.setVisibility(View.GONE);
        base.layout_digital_menu.setVisibility(View.VISIBLE);

        base.layout.setVisibility(View.VISIBLE);
        // Any pending image load aimed at this reused view is cancelled before the new one starts,
        // so a late result for the previous offer does not replace this image.
        Picasso.get().cancelRequest(base.img);
        Picasso.get().load(item.getImgUrl()).into(base.img);

        if (item.isDelivery()) {
            base.img_delivery.setVisibility(View.VISIBLE);
        } else {
            base.img_delivery.setVisibility(View.GONE);
        }
        // Custom-price offers are marked as style 2 on the model object itself, not only in the
        // view.
        if(item.hasCustomPrice()) item.setStyle(2);

        base.shock_banner.setVisibility(item.isShock() ? View.VISIBLE : View.GONE);
        base.img_payment.setVisibility(item.isPurchaseable() ? View.VISIBLE : View.GONE);
        base.img_points.setVisibility(item.isPay_points_discount() ? View.VISIBLE : View.GONE);

        // With no locations, the name line reads Online and the address stays null. With locations
        // and an owner, the line shows the offer's own name and the address shows the first
        // location's name. Locations without an owner leave both null, which empties the name
        // line.
        CharSequence html_owner = null, html_address = null;
        if (item.getLocations() == null || item.getLocations().isEmpty()) {
            html_owner = "Online";
        } else if(item.getOwner() != null) {
                html_owner = C_F.fromHtml(item.getName());
                if (item.getLocations() != null && !item.getLocations().isEmpty()) {
                    html_address = C_F.fromHtml(item.getLocations().get(0).getName());
                }
        }
        // The company line is written only when an owner exists.
        if( item.getOwner() != null) {
            base.txt_company.setText(html_address);
        }

        base.txt_name.setText(html_owner);

        base.layout.setOnClickListener(view -> {
            if (view.getContext() == null) return;

            Intent i = new Intent(activity, Act_user.class);
            // Without an owner, the profile screen is started with no user_id extra.
            if (item != null && item.getOwner() != null) i.putExtra("user_id", item.getOwner().getUser_id());
            activity.startActivity(i);

            if (item.getClickTracking() != null)
                C_F_Tracking.log(base.layout.getContext(), item.getClickTracking());
        });
    }

    /**
     * Looks the offer up by position; a null flat list passes null, which hides the card.
     */
    @SuppressLint("SetTextI18n")
    private void bindCompactOfferViewHolder(ViewHolderCompact base, int pos) {
        bindCompactOfferViewHolder(base, this.items != null ? this.items.get(pos) : null);
    }

    /**
     * Binds one compact card, used both for compact rows and for each half of a pair; a null offer
     * hides the card, as when a pair holds a single offer. Type 16 goes to the company binder.
     * Otherwise it first restores defaults, then fills data, then layers loyalty, gift and style
     * changes on top, so the order of the blocks matters.
     */
    private void bindCompactOfferViewHolder(ViewHolderCompact base, List_Offer item) {
        if(item == null) {
            base.layout.setVisibility(View.GONE);
            return;
        }

        if (item.getType() == 16) {
            bindCompanyOfferViewHolder(base, item);
            return;
        }

        // These resets undo what the loyalty branch below may have done on an earlier offer: it
        // sets the price column's weight to 0 and hides it, or switches the tag and extra-points
        // areas.
        base.layout_special_user_price.setVisibility(View.GONE);
        base.layout_digital_menu.setVisibility(View.GONE);
        Picasso.get().cancelRequest(base.img);
        base.layout.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) base.item_offer_similar_price_layout.getLayoutParams()).weight = 1;
        base.item_offer_similar_price_layout.setVisibility(View.VISIBLE);
        base.txt_discount_1.setVisibility(View.VISIBLE);
        showLayoutPriceAndPoints(base, false);
        // Passing null is allowed because the false branch never reads the offer.
        showShoppingCardValue(base, false, null);

        Picasso.get().load(item.getImgUrl()).into(base.img);
        base.txt_name.setText(item.getDisplayName(true));

        if (item.getN_feedback() != 0) {
            base.txt_n_ratings.setVisibility(View.VISIBLE);
            base.txt_n_ratings.setText("(" + item.getN_feedback() + ")");
        } else {
            base.txt_n_ratings.setVisibility(View.GONE);
        }

        // Price text is filled before the loyalty block, because showLayoutPriceAndPoints copies
        // txt_discount_1 into the combined price-and-points view.
        C_F_Spiiky.setListPriceData(activity, item, null, base.txt_discount_1, base.txt_discount_2);
        if(!item.isFidelity())
            base.txt_discount_1.setTextColor(ContextCompat.getColor(activity, R.color.black));

        base.layout.setOnClickListener(view -> {
            Intent intent = OfferDetailActivity.Companion.intent(activity, item.getId());
            if (frag != null) frag.startActivityForResult(intent, REQ_OFFER);
            else activity.startActivityForResult(intent, REQ_OFFER);

            if (item.getClickTracking() != null)
                C_F_Tracking.log(base.layout.getContext(), item.getClickTracking());
        });

        if (item.isDelivery()) {
            base.img_delivery.setVisibility(View.VISIBLE);
        } else {
            base.img_delivery.setVisibility(View.GONE);
        }

        // With revenue, the extra-points label shows the revenue text and is marked selected.
        // Without it, the area is hidden, and ratings are hidden for non-loyalty offers but kept
        // as reserved space, INVISIBLE, for loyalty ones.
        if(item.hasRevenue()){
            base.txt_extra_points.setText(item.getPointsRevenueDisplay());
            base.txt_extra_points.setSelected(true);
            base.containerExtraPoints.setVisibility(View.VISIBLE);
        }
        else {
            base.containerExtraPoints.setVisibility(View.GONE);
            base.layout_ratings.setVisibility(!item.isFidelity() ? View.GONE : View.INVISIBLE);
        }

        // For a positive points cost, the prize text is set before showLayoutPriceAndPoints, which
        // copies it. Loyalty offers collapse the price column to weight 0 so the points take its
        // space; others show price and points together. Gift cards then replace the extra-points
        // area with their face value.
        if(item.getFidelity_points_necessary() > 0) {
            base.txt_prize.setText(
                    item.getFidelityPointsNecessaryFullDescription());
            base.containerFidelity.setVisibility(View.VISIBLE);

            if (item.isFidelity()) {
                base.item_offer_similar_price_layout.setVisibility(View.GONE);

                ((LinearLayout.LayoutParams) base.item_offer_similar_price_layout.getLayoutParams()).weight = 0;
            }
            else {
               showLayoutPriceAndPoints(base, true);
            }

            base.layout_tags_gift.setPadding(0, 0, 0, 0);
            if(item.isGiftCard()){
                showShoppingCardValue(base, true, item);
            }
        }
        else {
            base.containerFidelity.setVisibility(View.GONE);
        }

        // Custom-price offers are forced to style 2 on the model before the switch. Style 1 gives
        // yellow highlight colours and later blanks the company line. Style 2 shows the formatted
        // custom price. Any other style restores the white and grey defaults and deselects the
        // extra-points label.
        if(item.hasCustomPrice()) item.setStyle(2);
        switch (item.getStyle()) {
            case 1:
                base.txt_extra_points.setTextColor(ContextCompat.getColor(activity, R.color.white));
                base.txt_extra_points.setBackground(ContextCompat.getDrawable(activity, R.drawable.label_yellow_static_filled));
                base.info_container.setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_lighter));
                base.txt_discount_1.setTextColor(ContextCompat.getColor(activity, R.color.dark));
                base.layout_discountme.setVisibility(View.GONE);
                base.txt_discount_1.setVisibility(View.VISIBLE);
                base.txt_discount_2.setVisibility(View.VISIBLE);

                base.txt_company.setTextColor(ContextCompat.getColor(activity, R.color.dark));
                break;
            case 2:
                base.layout_special_user_price.setVisibility(View.VISIBLE);
                base.txt_special_user_price.setText(C_F_Spiiky.formatCurrency(item.getDisplayCustomPrice()));
                base.layout_discountme.setVisibility(View.GONE);
                break;
            default:
                base.txt_extra_points.setTextColor(ContextCompat.getColor(activity, R.color.yellow_fidelity));
                base.txt_extra_points.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_yellow_lighter_rounded));
                base.txt_extra_points.setSelected(false);
                base.info_container.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                base.txt_discount_1.setTextColor(ContextCompat.getColor(activity, R.color.dark));
                base.layout_discountme.setVisibility(View.GONE);

                base.txt_company.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
                break;
        }

        base.shock_banner.setVisibility(item.isShock() ? View.VISIBLE : View.GONE);
        base.img_payment.setVisibility(item.isPurchaseable() ? View.VISIBLE : View.GONE);
        base.img_points.setVisibility(item.isPay_points_discount() ? View.VISIBLE : View.GONE);

        // Company line: Online when there are no locations, and the owner's HTML-decoded name when
        // there are locations and an owner. Otherwise it is null, which empties it. Style 1
        // overrides all of these with an empty string.
        CharSequence html_owner = null;
        if (item.getLocations() == null || item.getLocations().isEmpty()) {
            html_owner = "Online";
        } else if(item.getOwner() != null) {
            if (item.getOwner() != null) {
                html_owner = HtmlCompat.fromHtml(item.getOwner().getName(), HtmlCompat.FROM_HTML_MODE_COMPACT);
            }
        }
        if(item.getStyle() == 1) html_owner = "";
        base.txt_company.setText(html_owner);
    }

    /**
     * Switches between the tag area and a combined price-and-points view. The combined view copies
     * the current texts of txt_discount_1 and txt_prize, so both must already hold this offer's
     * values.
     */
    private void showLayoutPriceAndPoints( ViewHolderCompact base, boolean showPricePoints) {
        if(showPricePoints){
            base.layout_tags_gift.setVisibility(View.GONE);
            base.layout_pricepoints.setVisibility(View.VISIBLE);
            base.txt_pricepoints_price.setText(base.txt_discount_1.getText());
            base.txt_pricepoints_points.setText(base.txt_prize.getText());
        }
        else {
            base.layout_tags_gift.setVisibility(View.VISIBLE);
            base.layout_pricepoints.setVisibility(View.GONE);
        }
    }

    /**
     * For gift cards, shows "Valore " followed by the start price formatted by C_F.getPriceString,
     * in place of the extra-points area. Otherwise it restores that area and hides the value. The
     * offer is read only in the first branch.
     */
    private void showShoppingCardValue( ViewHolderCompact base, boolean showGiftValue, List_Offer item) {
        if(showGiftValue){
            base.containerExtraPoints.setVisibility(View.GONE);
            base.txt_gift_value.setVisibility(View.VISIBLE);
            base.txt_gift_value.setText("Valore " + C_F.getPriceString(item.getStart_price()));
        }
        else {
            base.containerExtraPoints.setVisibility(View.VISIBLE);
            base.txt_gift_value.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without binding outside paired mode. The two halves are bound independently through
     * the compact binder, so either one can be hidden alone when its offer is null.
     */
    private void bindPairViewHolder(ViewHolderPair holder, int pos) {
        if(!isPaired()) return;
        final Pair<List_Offer,List_Offer> pair = this.pairedItems.get(pos);
        bindCompactOfferViewHolder(holder.leftHolder, pair.first);
        bindCompactOfferViewHolder(holder.rightHolder, pair.second);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        if (viewType == 240) { // SIMILAR
            return new ViewHolderCompact(
                    LayoutInflater.from(viewGroup.getContext()).
                            inflate(R.layout.item_offer_list_similar, viewGroup, false),
                    itemsPlain != null);
        }
        else if (viewType == 200 || viewType == 260) { // without fidelity
            return  new ViewHolderBase(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offer_list, viewGroup, false),
                    this.activity);
        }
        else if (viewType == 250) { // PAIRED OFFERS
            return new ViewHolderPair(
                    LayoutInflater
                            .from(viewGroup.getContext())
                            .inflate(R.layout.item_offer_pair, viewGroup, false));
        }
        else if (viewType == 270) { // COMPANY
            return ViewHolderOfferCompany.newInstance(viewGroup, false);
        }

        // fidelity
        return  new ViewHolderFidelity(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offer_list_fidelity, viewGroup, false),
                this.activity);
    }

    /**
     * Reconciles the offer with a like state stored locally for its id; a value of -1 leaves the
     * offer as it is. If the stored state differs, the flag is overwritten and the count moves by
     * one: stored 1 on an unliked offer with 4 likes gives liked with 5. The text then shows the
     * count, a space and the like string.
     */
    public void setLike(TextView txt_n_likes, List_Offer item) {
        int like = C_F_Spiiky.getLocalLike(activity.getApplication(), item.getId());
        if (like != -1) {
            boolean old_liked = like == 1;
            if (old_liked != item.isLikes()) {
                boolean new_liked = like == 1;
                item.setLikes(new_liked);
                if (new_liked)
                    item.setN_likes(item.getN_likes() + 1);
                else
                    item.setN_likes(item.getN_likes() - 1);
            }
        }
        txt_n_likes.setText(item.getN_likes() + " " + activity.getString(R.string.like));
    }

 /**
  * Receives the position of the last compact row each time it is bound.
  */
 public interface Listener {
        void onBindLastPosition(int position);
    }

    /**
     * Caches the full-width card's views once per holder, so binding does not search the view tree
     * again for each offer.
     */
    public static class ViewHolderBase extends RecyclerView.ViewHolder {
        protected ViewGroup layout;
        protected ViewGroup info_container;
        protected ImageView img_payment;
        protected ImageView img_points;
        protected RelativeLayout layout_img;
        protected LinearLayout layout_owner;
        protected TextView txt_owner_name;
        protected CircleImageView img_owner;
        protected ImageView img;
        protected TextView txt_name;
        protected TextView txt_location;
        protected TextView txt_distance;
        protected TextView txt_n_ratings;
        protected TextView txt_n_downloads;
        protected TextView txt_discount_1;
        protected TextView txt_discount_2;
        protected SimpleRatingBar rbar;
        protected ImageView img_delivery;
        protected LinearLayout layout_ratings;
        private final View shock_banner;

        public ViewHolderBase(View view, Activity activity) {
            super(view);

            this.layout = view.findViewById(R.id.layout);
            this.layout_img = view.findViewById(R.id.layout_img);
            this.layout_owner = view.findViewById(R.id.layout_owner);
            this.txt_owner_name = view.findViewById(R.id.txt_owner_name);
            this.img_owner = view.findViewById(R.id.img_owner);
            this.img = view.findViewById(R.id.img);
            this.txt_name = view.findViewById(R.id.txt_name);
            this.txt_location = view.findViewById(R.id.txt_location);
            this.txt_n_ratings = view.findViewById(R.id.txt_n_ratings);
            this.txt_n_downloads = view.findViewById(R.id.txt_n_downloads);
            this.txt_discount_1 = view.findViewById(R.id.txt_discount_1);
            this.txt_discount_2 = view.findViewById(R.id.txt_discount_2);
            this.txt_distance = view.findViewById(R.id.txt_distance);
            this.img_delivery = view.findViewById(R.id.img_delivery);
            this.rbar = view.findViewById(R.id.rbar);
            this.layout_ratings = view.findViewById(R.id.layout_ratings);
            this.info_container = view.findViewById(R.id.info_container);
            this.shock_banner        = view.findViewById(R.id.shock_banner);

            // Sizes come from screen width: the image area is width divided by 1.7 and the owner
            // avatar is a square of width over 12. For a width of 1080, that gives 635 and 90.
            int margin = C_F.getScreenWidth(activity) / 12;
            this.layout_img.getLayoutParams().height = (int) (C_F.getScreenWidth(activity) / 1.7);

            this.img_owner.getLayoutParams().width = margin;
            this.img_owner.getLayoutParams().height = margin;

            img_payment = view.findViewById(R.id.img_payment);
            img_points = view.findViewById(R.id.img_points);
        }
    }

    /**
     * Same lookups and sizing as ViewHolderBase, plus the points text, without the second price
     * text, distance, delivery or payment and points icons.
     */
    public  static class ViewHolderFidelity extends RecyclerView.ViewHolder {
        protected ViewGroup layout;
        protected RelativeLayout layout_img;
        protected LinearLayout layout_owner;
        protected TextView txt_owner_name;
        protected CircleImageView img_owner;
        protected ImageView img;
        protected TextView txt_name;
        protected TextView txt_location;
        protected TextView txt_n_ratings;
        protected TextView txt_n_downloads;
        protected TextView txt_discount_1;
        protected SimpleRatingBar rbar;
        protected LinearLayout layout_ratings;
        private final View shock_banner;
        TextView txt_points;

        public ViewHolderFidelity(View view, Activity activity) {
            super(view);

            this.layout = view.findViewById(R.id.layout);
            this.layout_img = view.findViewById(R.id.layout_img);
            this.layout_owner = view.findViewById(R.id.layout_owner);
            this.txt_owner_name = view.findViewById(R.id.txt_owner_name);
            this.img_owner = view.findViewById(R.id.img_owner);
            this.img = view.findViewById(R.id.img);
            this.txt_name = view.findViewById(R.id.txt_name);
            this.txt_location = view.findViewById(R.id.txt_location);
            this.txt_n_ratings = view.findViewById(R.id.txt_n_ratings);
            this.txt_n_downloads = view.findViewById(R.id.txt_n_downloads);
            this.txt_discount_1 = view.findViewById(R.id.txt_discount_1);
            this.txt_points = view.findViewById(R.id.txt_points);
            this.rbar = view.findViewById(R.id.rbar);
            this.layout_ratings = view.findViewById(R.id.layout_ratings);
            this.shock_banner        = view.findViewById(R.id.shock_banner);

            int margin = C_F.getScreenWidth(activity) / 12;
            this.layout_img.getLayoutParams().height = (int) (C_F.getScreenWidth(activity) / 1.7);

            this.img_owner.getLayoutParams().width  = margin;
            this.img_owner.getLayoutParams().height = margin;
        }
    }

   /**
    * Caches the compact card's views; the pair row also builds two of these over its left and
    * right halves.
    */
   public static class ViewHolderCompact extends RecyclerView.ViewHolder {
        protected ViewGroup layout;
        protected ViewGroup info_container;
        protected ImageView img;
        protected TextView txt_name;
        protected TextView txt_n_ratings;
        protected TextView txt_discount_1;
        protected TextView txt_discount_2;
        protected ImageView img_payment;
        protected ImageView img_points;
        final TextView txt_extra_points;
        final TextView txt_prize;
        final ViewGroup layout_tags_gift;
        final ViewGroup layout_pricepoints;
        final TextView txt_pricepoints_points;
        final TextView txt_pricepoints_price;
        final ViewGroup layout_discountme;
        final TextView txt_gift_value;
        final ViewGroup containerExtraPoints;
       final ViewGroup containerFidelity;
       final ViewGroup layout_digital_menu;
        protected ImageView img_delivery;
        protected SimpleRatingBar rbar;
        final TextView txt_company;
        protected LinearLayout layout_ratings;
        private LinearLayout item_offer_similar_price_layout;
        final ViewGroup layout_special_user_price;
        final TextView txt_special_user_price;
        final ViewGroup containerCompany;
        private final View shock_banner;

        public ViewHolderCompact(View view, boolean margins) {
            super(view);
            this.layout = view.findViewById(R.id.layout);
            this.img = view.findViewById(R.id.img);
            this.txt_name = view.findViewById(R.id.txt_name);
            this.txt_n_ratings = view.findViewById(R.id.txt_n_ratings);
            this.txt_discount_1 = view.findViewById(R.id.txt_discount_1);
            this.txt_discount_2 = view.findViewById(R.id.txt_discount_2);
            this.img_delivery = view.findViewById(R.id.img_delivery);
            this.rbar = view.findViewById(R.id.rbar);
            this.layout_ratings = view.findViewById(R.id.layout_ratings);
            this.info_container = view.findViewById(R.id.info_container);
            this. shock_banner = view.findViewById(R.id.shock_banner);

            this.item_offer_similar_price_layout = view.findViewById(R.id.item_offer_similar_price_layout);

            this.img_payment = view.findViewById(R.id.img_payment);
            this.img_points = view.findViewById(R.id.img_points);
            this.txt_extra_points = view.findViewById(R.id.txt_extra_points);
            this.txt_prize = view.findViewById(R.id.txt_prize);
            this.layout_tags_gift = view.findViewById(R.id.layout_tags_gift);
            this.layout_pricepoints = view.findViewById(R.id.layout_pricepoints);
            this.txt_pricepoints_points = view.findViewById(R.id.txt_pricepoints_points);
            this.txt_pricepoints_price = view.findViewById(R.id.txt_pricepoints_price);
            this.txt_gift_value = view.findViewById(R.id.txt_gift_value);
            this.layout_discountme = view.findViewById(R.id.layout_discountme);

            this.txt_company = view.findViewById(R.id.txt_company);

            this.layout_special_user_price = view.findViewById(R.id.layout_special_user_price);
            txt_special_user_price = view.findViewById(R.id.txt_special_user_price);

            this.containerCompany = view.findViewById(R.id.containerCompany);
            this.containerExtraPoints = view.findViewById(R.id.containerExtraPoints);
            this.containerFidelity = view.findViewById(R.id.containerFidelity);

           this.layout_digital_menu = view.findViewById(R.id.layout_digital_menu);

            // With margins on, layout falls back to the root view when it has no layout child. The
            // card then wraps its content width and gets 5-pixel start, end and top margins and no
            // bottom margin. setMarginStart and setMarginEnd need API 17, so older devices get
            // only the width change.
            if (margins) {
                if (this.layout == null && view instanceof ViewGroup) this.layout = (ViewGroup) view;

                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    p.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        p.setMarginStart(5);
                        p.setMarginEnd(5);
                        p.bottomMargin = 0;
                        p.topMargin = 5;
                    }
                    view.setLayoutParams(p);
                    view.requestLayout();
                }
            }
        }
    }

    /**
     * Holds the company card's views. It is built only through newInstance, which inflates the
     * company layout without attaching it to the parent.
     */
    public static class ViewHolderOfferCompany extends RecyclerView.ViewHolder {
        ViewGroup layout;
        final ImageView img;
        final TextView txt_name;
        final ImageView img_delivery;
        final ViewGroup info_container;
        final View shock_banner;
        final ImageView img_payment;
        final ImageView img_points;
        final TextView txtAddress;
        final ViewGroup layout_digital_menu;
        final ViewGroup containerCompany;

        public static ViewHolderOfferCompany newInstance(ViewGroup parent, boolean addMargins) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_offer_list_company, parent, false);
            return new ViewHolderOfferCompany(v, addMargins);
        }

        private ViewHolderOfferCompany(View view, boolean addMargins) {
            super(view);
            this.layout = view.findViewById(R.id.layout);
            this.img = view.findViewById(R.id.img);
            this.txt_name = view.findViewById(R.id.txt_name);

            this.img_delivery = view.findViewById(R.id.img_delivery);
            this.info_container = view.findViewById(R.id.info_container);
            this.shock_banner = view.findViewById(R.id.shock_banner);

            this.img_payment = view.findViewById(R.id.img_payment);
            this.img_points = view.findViewById(R.id.img_points);
            this.txtAddress = view.findViewById(2131297603);

            this.layout_digital_menu = view.findViewById(R.id.layout_digital_menu);

            this.containerCompany = view.findViewById(R.id.containerCompany);

            // Applies the same margin and width handling as ViewHolderCompact when addMargins is
            // true.
            if (addMargins) {
                if (this.layout == null && view instanceof ViewGroup) this.layout = (ViewGroup) view;

                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    p.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        p.setMarginStart(5);
                        p.setMarginEnd(5);
                        p.bottomMargin = 0;
                        p.topMargin = 5;
                    }
                    view.setLayoutParams(p);
                    view.requestLayout();
                }
            }
        }
    }

    /**
     * A row of two compact cards found as itemLeft and itemRight in the pair layout. Both are
     * built with margins, so each card wraps its content and gets spacing.
     */
    public static class ViewHolderPair extends RecyclerView.ViewHolder {
        ViewHolderCompact leftHolder;
        ViewHolderCompact rightHolder;

        ViewHolderPair(@NotNull View view) {
            super(view);

            this.leftHolder = new ViewHolderCompact(view.findViewById(R.id.itemLeft), true);
            this.rightHolder = new ViewHolderCompact(view.findViewById(R.id.itemRight), true);
        }
    }
}
