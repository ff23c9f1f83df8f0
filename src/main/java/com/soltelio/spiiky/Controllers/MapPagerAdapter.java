/*
 * Builds the swipeable cards shown over the offers map, one per Frag_map_offers.CItem, each with
 * the offer's image, name, owner or locations, rating, feedback count and price. instantiateItem
 * inflates and fills a card, adds it to the ViewPager container and returns the view itself as the
 * page key. destroyItem removes that same view, and isViewFromObject compares by identity. Tapping
 * the card opens OfferDetailActivity; tapping the rating opens the feedback only when some exists.
 */
package com.soltelio.spiiky.Controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.soltelio.spiiky.Activities_Offers.OfferDetailActivity;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Fragments_Offers.Frag_map_offers;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MapPagerAdapter extends PagerAdapter {

    /**
     * Page positions index this list directly, so getCount and instantiateItem both depend on it.
     */
    private ArrayList<Frag_map_offers.CItem> offers;
    private Activity mContext;

    public MapPagerAdapter(Activity mContext, ArrayList<Frag_map_offers.CItem> offers) {
        this.mContext = mContext;
        this.offers = offers;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List_Offer offer = offers.get(position).getOffer();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The card is inflated without a parent and is attached to the container by addView at the
        // end.
        View layout = inflater.inflate(R.layout.layout_info_window_smaller, null);

        RelativeLayout layout_1 = layout.findViewById(R.id.layout_1);
        ImageView img_offer = layout.findViewById(R.id.img_offer);

        TextView txt_name = layout.findViewById(R.id.txt_name);
        TextView txt_owner = layout.findViewById(R.id.txt_owner);
        TextView txt_feedback = layout.findViewById(R.id.txt_feedback);

        LinearLayout layout_rating = layout.findViewById(R.id.layout_rating);
        SimpleRatingBar simpleRatingBar = layout.findViewById(R.id.simpleRatingBar);

        LinearLayout layout_price = layout.findViewById(R.id.layout_price);
        TextView txt_price = layout.findViewById(R.id.txt_price);
        TextView txt_old_price = layout.findViewById(R.id.txt_old_price);

        Picasso.get().load(offer.getImgUrl()).into(img_offer);

        txt_name.setText(C_F.fromHtml(offer.getName()));

        // The owner's name takes priority; failing that, a non-empty location list is shown as
        // text, and in every other case the owner line is hidden.
        User owner = offer.getOwner();
        if (owner != null) {
            txt_owner.setText(C_F.fromHtml(owner.getName()));
        } else if (offer.getLocations() != null) {
            if (!offer.getLocations().isEmpty()) {
                txt_owner.setVisibility(View.VISIBLE);
                txt_owner.setText(C_F_Spiiky.getListLocationString(offer.getLocations()));
            } else {
                txt_owner.setVisibility(View.GONE);
            }
        } else {
            txt_owner.setVisibility(View.GONE);
        }

        simpleRatingBar.setRating((float) offer.getFeedback());
        // A count of zero or less hides the label; 12 entries show as "(12)".
        if (offer.getN_feedback() <= 0) {
            txt_feedback.setVisibility(View.GONE);
        } else {
            txt_feedback.setVisibility(View.VISIBLE);
            txt_feedback.setText("(" + offer.getN_feedback() + ")");
        }

        // The price row, current price and old price are all filled by C_F_Spiiky.setMapPriceData.
        C_F_Spiiky.setMapPriceData(mContext, offer, layout_price, txt_price, txt_old_price);

        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(OfferDetailActivity.Companion.intent(mContext, offer.getId()));
            }
        });

        layout_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a count of zero, the tap does nothing.
                if (offer.getN_feedback() != 0) {
                    C_F_Spiiky.openReviews(mContext, offer.getId(), offer.isFidelity(), true);
                }
            }
        });

        // The view must be both added to the container and returned, since the returned object is
        // the key passed back to destroyItem and isViewFromObject.
        container.addView(layout);
        return layout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the card view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page is its own key, so a view belongs to a page only if it is that very object.
        return arg0 == arg1;
    }

}
