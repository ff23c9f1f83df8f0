/*
 * Extends ViewPager so that, while pagingEnabled is false, touch handling is skipped entirely and
 * only code can change the page.
 */
package com.soltelio.spiiky.CC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off with setPagingEnabled(false); pages can then only be
 * changed from code with setCurrentItem.
 */
public class ActivableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ActivableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager ignores the gesture and does not
        // scroll.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the child views, so taps inside pages still work
        // while paging is off.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
