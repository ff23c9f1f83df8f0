/*
 * A ViewPager with swiping turned off: it reports no over-scroll and neither intercepts nor
 * handles touch events, so the user cannot drag between pages.
 */
package com.soltelio.spiiky.Fragments

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Extension of standard ViewPager to disable swiping
 */
class SwipeDisabledViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {

    override fun getOverScrollMode(): Int {
        return OVER_SCROLL_NEVER
    }

    /**
     * Returning false leaves every touch to the child pages.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
