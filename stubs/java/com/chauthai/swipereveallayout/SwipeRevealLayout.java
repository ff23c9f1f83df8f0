// Stand-in for SwipeRevealLayout (the library is not served here): a FrameLayout whose last child
// (the main view) can be dragged sideways to reveal the first child behind it. The first child's
// layout_gravity picks the side: end/right reveals it by dragging left, otherwise by dragging
// right. Released past half the revealed width it stays open, else it closes.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX, downY, downTranslation;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isOpened() {
        return opened;
    }

    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    /** Signed translation of the main view when fully open. */
    private float openTranslation() {
        View secondary = getChildAt(0);
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) secondary.getLayoutParams()).gravity,
                getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.RIGHT ? -secondary.getWidth() : secondary.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mainView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = mainView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (main == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float open = openTranslation();
                float t = downTranslation + ev.getX() - downX;
                main.setTranslationX(open < 0 ? Math.max(open, Math.min(0, t)) : Math.min(open, Math.max(0, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float full = openTranslation();
                opened = full != 0 && Math.abs(main.getTranslationX()) > Math.abs(full) / 2;
                main.animate().translationX(opened ? full : 0).start();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
