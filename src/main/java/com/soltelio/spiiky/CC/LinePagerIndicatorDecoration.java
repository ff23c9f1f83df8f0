/*
 * RecyclerView decoration in two parts. getItemOffsets reserves indicatorHeight below every item,
 * and onDrawOver draws into that strip after the children. It first draws all lines in the
 * inactive color, then draws the active highlight over them. The active page and the scroll
 * progress come from the first visible item of the LinearLayoutManager, so the highlight follows
 * the scroll each time the RecyclerView redraws.
 */
package com.soltelio.spiiky.CC;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator for a horizontal, paged RecyclerView: one short line per item, centred below the
 * items; the line of the current page is drawn in the active color, sliding to the next one while
 * the list scrolls. Default colors are white and translucent white.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density is read once from the system resources and shared by all instances; every size below
     * is a dp value times it.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int colorActive;
    private final int colorInactive;
    private final int indicatorHeight = (int) (DP * 16);
    private final float strokeWidth = DP * 2;
    private final float itemLength = DP * 16;
    private final float itemPadding = DP * 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        this(0xFFFFFFFF, 0x66FFFFFF);
    }

    public LinePagerIndicatorDecoration(int colorActive, int colorInactive) {
        this.colorActive = colorActive;
        this.colorInactive = colorInactive;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) return;

        // Lines plus the gaps between them: 3 items at density 2 give 32 * 3 + 8 * 2 = 112 px,
        // which startX centres in the width.
        float totalLength = itemLength * itemCount + itemPadding * Math.max(0, itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2f;
        // The lines sit in the middle of the strip that getItemOffsets reserves.
        float y = parent.getHeight() - indicatorHeight / 2f;

        paint.setColor(colorInactive);
        float step = itemLength + itemPadding;
        for (int i = 0; i < itemCount; i++) {
            float x = startX + i * step;
            c.drawLine(x, y, x + itemLength, y, paint);
        }

        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        // The first visible item is the page being left while scrolling forward; its left edge
        // gives the progress below.
        int active = lm.findFirstVisibleItemPosition();
        if (active == RecyclerView.NO_POSITION) return;
        View activeChild = lm.findViewByPosition(active);
        float progress = 0f;
        if (activeChild != null && activeChild.getWidth() > 0) {
            // How far the current page has moved out to the left, 0..1.
            progress = Math.min(1f, Math.max(0f, -activeChild.getLeft() / (float) activeChild.getWidth()));
        }

        paint.setColor(colorActive);
        float x = startX + active * step;
        // The last page has no next line to grow into, so its line is always drawn whole.
        if (progress == 0f || active == itemCount - 1) {
            c.drawLine(x, y, x + itemLength, y, paint);
        } else {
            // The highlight shrinks on the current line and grows on the next one.
            float partial = itemLength * progress;
            // Example: a page 1000 px wide whose left edge is at -250 gives progress 0.25; with
            // itemLength 32 the highlight covers the last 24 px of its line and the first 8 px of
            // the next.
            c.drawLine(x + partial, y, x + itemLength, y, paint);
            float next = x + step;
            c.drawLine(next, y, next + partial, y, paint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets this bottom offset, not only the last one, because in a horizontal list
        // the strip has to sit under each page.
        outRect.bottom = indicatorHeight;
    }
}
