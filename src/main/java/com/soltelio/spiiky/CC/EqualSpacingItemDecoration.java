/*
 * RecyclerView decoration whose getItemOffsets gives each item outer offsets, so the spacing is
 * the same between items and at the edges. The direction picks the trailing side: only the last
 * item gets spacing on its right in HORIZONTAL mode or on its bottom in VERTICAL mode. An unknown
 * mode, or GRID without a GridLayoutManager, sets no offsets.
 */
package com.soltelio.spiiky.CC;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same spacing (in px) between items and at the list edges. displayMode is HORIZONTAL (0),
 * VERTICAL (1) or GRID (2); in GRID mode the span count comes from the GridLayoutManager.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int GRID = 2;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed have no adapter position, so no offsets are set for them.
        if (position == RecyclerView.NO_POSITION) return;
        int itemCount = state.getItemCount();

        if (displayMode == HORIZONTAL) {
            outRect.set(spacing, spacing, position == itemCount - 1 ? spacing : 0, spacing);
        } else if (displayMode == VERTICAL) {
            outRect.set(spacing, spacing, spacing, position == itemCount - 1 ? spacing : 0);
        } else if (displayMode == GRID && parent.getLayoutManager() instanceof GridLayoutManager) {
            int cols = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Rows are rounded up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, with item 6
            // alone in the last row.
            int rows = (itemCount + cols - 1) / cols;
            int column = position % cols;
            // Each column gives up an equal share of the edge spacing so all items keep the same width.
            outRect.left = spacing - column * spacing / cols;
            // With spacing 12 and 3 columns, column 0 gets left 12 and right 4, column 1 gets 8
            // and 8, and column 2 gets 4 and 12, so each gap between neighbours is 4 + 8 = 12.
            outRect.right = (column + 1) * spacing / cols;
            outRect.top = spacing;
            // Only the last row gets bottom spacing; the gap between rows comes from the top
            // spacing of the next row.
            outRect.bottom = position / cols == rows - 1 ? spacing : 0;
        }
    }
}
