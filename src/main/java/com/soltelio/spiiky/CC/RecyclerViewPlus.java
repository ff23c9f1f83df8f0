/*
 * Caps the list's measured height while still letting it wrap shorter content. setMaxHeight stores
 * the cap and asks for a new layout, and onMeasure rewrites the height spec before RecyclerView
 * measures.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that wraps its content but never grows taller than a maximum height in pixels
 * (setMaxHeight); with no maximum set it measures like a plain RecyclerView.
 */
public class RecyclerViewPlus extends RecyclerView {

    private int maxHeight = 0;

    public RecyclerViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The float is truncated, so 240.9 becomes 240; any negative value becomes 0, which turns the
     * cap off.
     */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = Math.max(0, (int) maxHeight);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightSpec);
            int size = MeasureSpec.getSize(heightSpec);
            // A tighter limit from the parent wins; otherwise the list stops at maxHeight.
            int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            // The mode is always AT_MOST, so a parent asking EXACTLY 800 with a 600 cap gets a
            // list of at most 600. A parent asking AT_MOST 400 gets at most 400.
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
