/*
 * Shows offer-group banners as cards, each with an image, a title, a subtitle and colors taken
 * from the banner, and routes taps to one listener supplied by the caller. The listener is held
 * through a WeakReference, so the adapter does not keep it alive; once it is gone, binding does
 * nothing. Before binding, each banner receives this adapter's uiParent. Clickable cards carry the
 * banner and a view-type id as tags for the listener to read back.
 */
package com.soltelio.spiiky.Controllers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.Data.OffersGroupBanner;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Item_offers_banners_adapter extends RecyclerView.Adapter<Item_offers_banners_adapter.VH> {

    @NotNull
    private final List<OffersGroupBanner> banners;
    @NotNull
    private final WeakReference<View.OnClickListener> listenerWeak;
    /**
     * Copied onto each banner at bind time, so every banner bound by this adapter reports the same
     * parent.
     */
    private int uiParent;

    public Item_offers_banners_adapter(@NotNull View.OnClickListener listener,
                                       @NotNull List<OffersGroupBanner> banners,
                                       int uiParent) {
        this.banners = banners;
        this.listenerWeak = new WeakReference<>(listener);
        this.uiParent = uiParent;
    }

    @NotNull
    @Override
    public VH onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offers_v2_banner_item, parent, false);

        // With more than one banner, each card is narrowed to 0.88 of C_F.getSWidth, for example
        // 1080 gives 950. A single banner keeps the width set in the layout.
        if (banners != null && banners.size() > 1){
            int w = C_F.getSWidth(parent.getContext());
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = (int) (w * 0.88);
            v.setLayoutParams(lp);
            return new VH(v);
        }

        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NotNull VH holder, int position) {
        // If the listener has been collected, nothing is bound, and a recycled holder keeps its
        // previous content and click handler.
        View.OnClickListener listener = listenerWeak.get();
        if (listener != null) {
            // Guards against a position outside the list, for example one bound after the list
            // shrank without a matching notify.
            if (position >= 0 && position < banners.size()) {
                OffersGroupBanner banner = banners.get(position);
                banner.setUiParent(uiParent);
                holder.bind(listener, banner);
            }
        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imageView;
        TextViewPlus textTitle;
        TextViewPlus textSubtitle;
        View textBackgroundView;

        public VH(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_offers_v2_banner_item__cardView);
            imageView = itemView.findViewById(R.id.item_offers_v2_banner_item__imageView);
            textTitle = itemView.findViewById(R.id.item_offers_v2_banner_item__title);
            textSubtitle = itemView.findViewById(R.id.item_offers_v2_banner_item__subtitle);

            textBackgroundView = itemView.findViewById(R.id.item_offers_v2_banner_item__text_background);
        }

        public void bind(View.OnClickListener listener, @NotNull OffersGroupBanner banner) {
            Context context = textTitle.getContext();
            textTitle.setText(C_F.fromHtml(banner.title));
            textSubtitle.setText(C_F.fromHtml(banner.subtitle));

            Picasso.get().load(banner.image_url)
                    .into(this.imageView);

            // Only banners with a notification or a target are clickable. The else branch clears
            // both the tag and the listener so a recycled card does not act on an older banner.
            if (banner.notification != null || banner.target != null) {
                itemView.setTag(banner);
                // View type id read by the click listener
                itemView.setTag(R.string.key_view_type, Integer.valueOf(746));
                itemView.setOnClickListener(listener);
            } else {
                itemView.setTag(null);
                itemView.setOnClickListener(null);
            }

            // Color strings may lack the leading "#", so "ff8800" becomes "#ff8800". Blank
            // strings, and any value Color.parseColor rejects with IllegalArgumentException, fall
            // back to white.
            if (!Strings.isEmptyOrWhitespace(banner.background_color)) {
                String color = banner.background_color.trim();
                try {
                    cardView.setCardBackgroundColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
                } catch (IllegalArgumentException e) {
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                }
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            }

            // The title, subtitle and text background colors are passed as given to C_F helpers,
            // without the "#" handling used above.
            C_F.setColor(context, textTitle, banner.title_color);
            C_F.setColor(context, textSubtitle, banner.subtitle_color);

            C_F.setBackgroundColor(context, textBackgroundView, banner.text_background_color);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }
    }
}
