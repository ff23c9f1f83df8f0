package com.soltelio.spiiky.CC;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button drawn slightly larger than its measured size.
 */
public class BiggerFab extends FloatingActionButton {

	/**
     * Custom constructor for initialize the view
     *
     * @param context: the context of the view.
     * @param attrs: the attributes of the view.
     */
	public BiggerFab(Context context, AttributeSet attrs) {
		super (context, attrs);
	}

    /**
     * Enlarges the measured size of the view by 2%.
     */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure (widthMeasureSpec, heightMeasureSpec);
		// Truncating to int means a 56px measurement becomes 57px (57.12).
		setMeasuredDimension ((int) (getMeasuredWidth() * 1.02f), (int) (getMeasuredHeight() * 1.02f));
	}

}
