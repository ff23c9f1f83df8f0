/*
 * Gives smooth scrolling an even speed scaled to screen density. It also clamps the target to the
 * adapter's range, so callers can pass any position.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager whose smoothScrollToPosition scrolls at an even, slower speed and
 * accepts a position past the end (it stops at the last item).
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds the scroller spends on one inch; the per-pixel cost is divided by densityDpi
     * below.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = state.getItemCount();
        // With no items there is no position to clamp to, so the call does nothing.
        if (count == 0) return;
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this gives about 0.21 ms per pixel, so a 1000 px scroll runs about
                // 208 ms at any distance.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // For 10 items, position 50 becomes 9 and -3 becomes 0.
        scroller.setTargetPosition(Math.max(0, Math.min(position, count - 1)));
        startSmoothScroll(scroller);
    }
}
