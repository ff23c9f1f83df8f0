package com.soltelio.spiiky.CC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentViewPager extends androidx.viewpager.widget.ViewPager {

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Our ViewPager doesn't automatically resize when it's children content size change,
     * so it will do so with this 'onMeasure' method. Everytime pager invalidate/re-measuring
     * itself for some reason, it measures its attached page views and uses the tallest
     * height as an initial height measurement before re-measuring.
     **/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // Only a loose height (wrap content) is replaced; an EXACTLY spec goes straight through
        // unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST){
            // The first super call attaches and measures the children so the attached page
            // children can be measured.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View mChildView = getChildAt(i);
                // Measures the child with no height limit so it reports its full natural height;
                // if no child exists the pager gets height 0.
                mChildView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = mChildView.getMeasuredHeight();

                if (h > height) height = h;
            }

            // Forces the pager to exactly the tallest child's height for the final measure pass.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
