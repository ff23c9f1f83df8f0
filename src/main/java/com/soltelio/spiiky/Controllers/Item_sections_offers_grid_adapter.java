/*
 * Shows the offer sections as a grid of tiles with a name, an optional icon and a marker for
 * selected sections, and forwards taps to a Listener. The context and listener are held through
 * weak references, so binding stops once the context is collected, and a tap after the listener is
 * collected only logs tracking. A tap calls onUnselectedSection for a selected section or
 * onSelectedSection otherwise. The adapter never changes the selection itself, so the listener
 * must update the section and rebind for the marker to change.
 */
package com.soltelio.spiiky.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.TextViewPlus;
import com.soltelio.spiiky.Data.Section;
import com.soltelio.spiiky.Data.SectionsManager;
import com.soltelio.spiiky.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Item_sections_offers_grid_adapter extends RecyclerView.Adapter<Item_sections_offers_grid_adapter.SectionsGridViewHolder> {

    static class SectionsGridViewHolder extends RecyclerView.ViewHolder {

        final TextViewPlus textTitle;
        final ImageView image;
        final ViewGroup container;
        final ImageView imageSelected;

        SectionsGridViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            textTitle = view.findViewById(R.id.text_title);
            container = view.findViewById(R.id.container);
            imageSelected = view.findViewById(R.id.image_selected);
        }
    }

    public interface Listener {
        void onSelectedSection(Section section);

        void onUnselectedSection(Section section);
    }

    private final WeakReference<Context> contextWeak;
    private final WeakReference<Listener> listenerWeak;
    private final List<Section> sections;
    /**
     * Captured once in the constructor, with a null list giving 0, so getItemCount does not follow
     * later changes to the list.
     */
    private final int sectionsCount;

    public Item_sections_offers_grid_adapter(Context context, Listener listener, List<Section> sections) {
        this.contextWeak = new WeakReference<>(context);
        this.sections = sections;
        this.sectionsCount = sections != null ? sections.size() : 0;
        this.listenerWeak = new WeakReference<>(listener);
    }

    @NotNull
    @Override
    public SectionsGridViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(contextWeak.get()).inflate(R.layout.item_section_grid, parent, false);
        return new SectionsGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull SectionsGridViewHolder holder, final int position) {
        final Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        // Positions outside the captured count leave the holder as it is.
        if (position >= 0 && position < sectionsCount) {
            final Section section = sections.get(position);
            holder.textTitle.setText(section.getName());

            final int resImage = SectionsManager.getIcon(section);
            // A resource id of 0 means there is no drawable. INVISIBLE then keeps the icon's space
            // so tile titles stay aligned.
            if (resImage != 0) {
                holder.image.setImageDrawable(ContextCompat.getDrawable(context, resImage));
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is looked up again at click time because it may have been
                    // collected since binding. Tracking is skipped in that case, but the listener
                    // is still called if it is present.
                    final Context context = contextWeak.get();
                    if (context != null) {
                        C_F_Tracking.logSelectCategory(context, "offerta", section.getName());
                    }

                    final Listener listener = listenerWeak.get();
                    if (listener == null) {
                        return;
                    }

                    // Selection is read at the moment of the tap, so a section whose state changed
                    // without a rebind still gets the right callback.
                    if (section.isSelected()) {
                        listener.onUnselectedSection(section);
                    } else {
                        listener.onSelectedSection(section);
                    }
                }
            });

            // Both states are set explicitly, so a recycled tile does not keep the previous
            // section's marker.
            if (section.isSelected()) {
                holder.imageSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imageSelected.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sectionsCount;
    }
}
