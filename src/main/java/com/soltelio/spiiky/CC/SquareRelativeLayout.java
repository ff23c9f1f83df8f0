package com.soltelio.spiiky.CC;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Keeps the height equal to the measured width, so the layout is always square whatever height its
 * parent offers.
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet atrs) {
        super(context, atrs);
    }

    // Uses the width spec for the height too, so the layout stays square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
