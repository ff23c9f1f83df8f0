/*
 * RecyclerView adapter that builds every row in code rather than from a layout. Holder creates a
 * horizontal LinearLayout holding a 40 dp icon and a vertical column for the title and subtitle,
 * and onBindViewHolder fills it from the Instruction at that position. All rows share one view
 * type. The list given to the constructor is kept, not copied, so later changes to it need a
 * notify call on the adapter.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltelio.spiiky.Data.Instruction;
import com.soltelio.spiiky.R;

import java.util.List;

/**
 * Shows a list of Instruction rows: an optional icon on the left, then the title (bold) and the
 * subtitle. Empty texts are hidden; a color id of 0 keeps the default color.
 */
public class InstructionsAdapter extends RecyclerView.Adapter<InstructionsAdapter.Holder> {

    private final List<Instruction> items;

    public InstructionsAdapter(List<Instruction> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Instruction item = items.get(position);
        Context context = holder.itemView.getContext();

        // Each branch sets visibility, because recycled holders keep what an earlier row set; a
        // null tint list removes a tint left by a previous item.
        if (item.iconId != 0 && !item.hideIcon) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.iconId);
            ImageViewCompat.setImageTintList(holder.icon, item.iconColorId != 0
                    ? ColorStateList.valueOf(ContextCompat.getColor(context, item.iconColorId)) : null);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        bindText(holder.title, item.title, item.colorId);
        bindText(holder.subtitle, item.subtitle, item.colorId);
    }

    private static void bindText(TextView view, CharSequence text, int colorId) {
        // Visibility and text are set on every bind, so an empty text never leaves an old row's
        // text showing.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
        if (colorId != 0)
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorId));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called with it.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        /**
         * Builds the whole row once per holder; the 12 dp padding is also used as the gap between
         * the icon and the texts.
         */
        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(context, 12);
            row.setPadding(pad, pad, pad, pad);

            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40));
            iconParams.setMarginEnd(pad);
            row.addView(icon, iconParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives the text column all the width left after the icon and
            // padding, so long texts wrap instead of widening the row.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // Loaded once per holder and shared by both TextViews; the title asks for a bold style
            // of the same face.
            Typeface font = regularFont(context);
            title = new TextView(context);
            title.setTypeface(font, Typeface.BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(title);

            subtitle = new TextView(context);
            subtitle.setTypeface(font);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(subtitle);
        }

        /**
         * Falls back to Typeface.DEFAULT, so a failing font load never stops row creation.
         */
        private static Typeface regularFont(Context context) {
            try {
                return Typefaces.get(context, context.getString(R.string.font_regular));
            } catch (Exception e) {
                Log.e("InstructionsAdapter", "Could not get typeface: " + e.getMessage());
                return Typeface.DEFAULT;
            }
        }

        /**
         * Converts dp to px with the display density and truncates: 12 dp at density 2.75 gives 33
         * px.
         */
        private static int dp(Context context, int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
