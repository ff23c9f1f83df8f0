/*
 * A text view that loads its typeface from an asset path named in the TextViewPlus XML attribute,
 * through the shared Typefaces cache. Only the XML constructor drops font padding, adds top
 * gravity and applies the font. onDraw can draw the text layout itself, shifted up by 3dp, when
 * top is set.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.soltelio.spiiky.R;

public class TextViewPlus extends AppCompatTextView {

    private boolean top = false;

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dropping font padding and adding TOP to the existing gravity keeps any horizontal
        // gravity and pulls glyphs to the top edge.
        setIncludeFontPadding(false);
        setGravity(getGravity() | Gravity.TOP);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // Index 0 is the first attribute of the styleable. When it is absent this is null, and
        // Hashtable then throws on the null key; setCustomFont catches and logs that.
        String customFont = ta.getString(0);
        setCustomFont(ctx, customFont);
        // The TypedArray is recycled only after the font is read from it.
        ta.recycle();
    }

    /**
     * Returns false and keeps the current typeface when the asset can't be loaded.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typefaces.get(ctx, asset);
        } catch (Exception e) {
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (top) {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();

            canvas.save();

            // Converts 3dp to pixels and truncates, e.g. density 2.0 gives 6px, density 1.5 gives
            // 4px.
            int totalPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
            canvas.translate(0, -totalPaddingTop);

            // The layout is null until the first measure, so nothing is drawn then.
            if (getLayout() != null)
                getLayout().draw(canvas);

            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


}
