/*
 * Draws a row of count dots and keeps the selected index in step with an attached ViewPager, fed
 * by page-change and adapter-change listeners plus a DataSetObserver on the current adapter, all
 * routed into setSelection and setCount. setSelection records the previous index and either sets
 * the radii at once or starts the ScaleAnimation. On each frame the animation calls back
 * onValueUpdated with the growing radius of the new dot and the shrinking radius of the old one,
 * and onDraw reads those two radii. Switching pagers must go through setViewPager so the old
 * listeners and observer are removed before new ones are added.
 */
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.animation.controller.ValueController;
import com.rd.animation.type.ScaleAnimation;

/**
 * One dot per page in a row. The selected dot is full size and in the accent colour, the others
 * smaller and faded; a change of page scales the two dots involved. Follows a ViewPager given to
 * setViewPager, or shows setCount dots on its own.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener, ValueController.UpdateListener {

    /**
     * Resting unselected dots are drawn at radius times this factor, the same size the animation
     * shrinks to, so a finished animation and a resting dot match.
     */
    private static final float SCALE_FACTOR = ScaleAnimation.DEFAULT_SCALE_FACTOR;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int spacing;
    private final int selectedColor;
    private final int unselectedColor;

    private int count;
    private int selected;
    /**
     * -1 means no earlier selection, so no dot index matches it in onDraw until the first change.
     */
    private int lastSelected = -1;
    /**
     * Radius of the selected dot; the animation takes it from the shrunken size up to radius.
     */
    private int selectedRadius;
    /**
     * Radius of the dot selected before; the animation takes it from radius down to the shrunken
     * size, and only the lastSelected dot is drawn with it.
     */
    private int lastSelectedRadius;
    private final ScaleAnimation animation;

    @Nullable
    private ViewPager viewPager;
    @Nullable
    private PagerAdapter observedAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (observedAdapter != null) setCount(observedAdapter.getCount());
        }
    };
    /**
     * When the pager's adapter is replaced, the observer moves to the new adapter and the count
     * follows it.
     */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = (pager, oldAdapter, newAdapter) -> observeAdapter(newAdapter);

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // 4dp radius and 8dp gap in pixels, e.g. at density 2.0 radius is 8 px and spacing 16 px.
        radius = Math.round(4 * density);
        spacing = Math.round(8 * density);

        TypedValue accent = new TypedValue();
        // The theme's colorAccent is used only if it resolves to a colour integer; any other type
        // of value falls back to white.
        boolean hasAccent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        selectedColor = hasAccent ? accent.data : Color.WHITE;
        // Same RGB as the selected colour with alpha 0x55 out of 0xFF, so unselected dots are a
        // faded version of it.
        unselectedColor = Color.argb(0x55, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));

        selectedRadius = radius;
        // This view is the animation's listener, so every frame lands in onValueUpdated.
        animation = new ScaleAnimation(this);
    }

    /**
     * Follows the pager's pages and its adapter's count; null detaches the view from any pager.
     */
    public void setViewPager(@Nullable ViewPager pager) {
        // Listeners on the previous pager are removed first so it can no longer move this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        if (pager == null) {
            observeAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(this);
        pager.addOnAdapterChangeListener(adapterChangeListener);
        observeAdapter(pager.getAdapter());
        // The current page is taken without animation, after observeAdapter has set the count so
        // the bounds check in setSelection sees the real count.
        setSelection(pager.getCurrentItem(), false);
    }

    private void observeAdapter(@Nullable PagerAdapter adapter) {
        // Unregistering before registering keeps the one observer on at most one adapter at a
        // time.
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(adapterObserver);
        observedAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(adapterObserver);
        // A null adapter empties the row.
        setCount(adapter != null ? adapter.getCount() : 0);
    }

    public void setCount(int count) {
        // Negative counts become 0, and an unchanged count returns early so no layout pass is
        // requested.
        count = Math.max(0, count);
        if (this.count == count) return;
        this.count = count;
        // A selection past the end moves to the last dot without animation, e.g. selected 5 with a
        // new count of 3 goes to 2; count 0 goes to 0.
        if (selected >= count) setSelection(Math.max(0, count - 1), false);
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int position) {
        setSelection(position, true);
    }

    public int getSelection() {
        return selected;
    }

    private void setSelection(int position, boolean animate) {
        // Negative or unchanged positions are ignored, and the upper bound is only checked while
        // count is above 0.
        if (position < 0 || (count > 0 && position >= count) || position == selected) return;
        // The animation is ended before the indices change, so no later frame of it is applied to
        // the new pair of dots.
        animation.end();
        lastSelected = selected;
        selected = position;
        if (animate) {
            // The new dot starts small and the old one full, the same values the animation starts
            // from, so the first drawn frame has no jump.
            selectedRadius = (int) (radius * SCALE_FACTOR);
            lastSelectedRadius = radius;
            animation.with(radius, SCALE_FACTOR).start();
        } else {
            // Without animation the radii go straight to their end state.
            selectedRadius = radius;
            lastSelectedRadius = (int) (radius * SCALE_FACTOR);
        }
        invalidate();
    }

    @Override
    public void onValueUpdated(int value, int reverseValue) {
        selectedRadius = value;
        lastSelectedRadius = reverseValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits count dots of diameter 2*radius with count-1 gaps, e.g. 3 dots at radius 8
        // and spacing 16 give 48 + 32 = 80 px plus padding; height is one diameter plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (count > 0 ? count * 2 * radius + (count - 1) * spacing : 0);
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The row is centred in the space the view was given
        int rowWidth = count > 0 ? count * 2 * radius + (count - 1) * spacing : 0;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // startX is the centre of the first dot; when the row is wider than the content it starts
        // at the left padding rather than moving left of it.
        int startX = getPaddingLeft() + Math.max(0, (contentWidth - rowWidth) / 2) + radius;
        int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        for (int i = 0; i < count; i++) {
            int dotRadius;
            if (i == selected) {
                dotRadius = selectedRadius;
                paint.setColor(selectedColor);
            } else {
                // Only the previously selected dot takes the animated shrinking radius; every
                // other dot rests at the scaled size.
                dotRadius = i == lastSelected ? lastSelectedRadius : (int) (radius * SCALE_FACTOR);
                paint.setColor(unselectedColor);
            }
            // Dot centres are one diameter plus one gap apart.
            canvas.drawCircle(startX + i * (2 * radius + spacing), cy, dotRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelection(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending the animation when the view leaves its window stops further frames from
        // invalidating a detached view.
        animation.end();
        super.onDetachedFromWindow();
    }
}
