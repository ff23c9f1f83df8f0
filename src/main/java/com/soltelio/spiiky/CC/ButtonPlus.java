package com.soltelio.spiiky.CC;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.soltelio.spiiky.R;

/**
 * Customized button object.
 */
public class ButtonPlus extends AppCompatButton {

    /**
     * Custom constructor for initialize the view
     *
     * @param context: the context of the view.
     * @param attrs: the attributes of the view.
     */
    public ButtonPlus( Context context, AttributeSet attrs ) {

        super (context, attrs);
        if ( Build.VERSION.SDK_INT >= 21 )
            setStateListAnimator (null);
        setCustomFont (context, attrs);
        // Adds the padding_x_small dimension to both the top and bottom padding, on top of
        // whatever padding the XML sets.
        setPadding (getPaddingLeft(), (int) (getPaddingTop() + getContext().getResources().getDimension (R.dimen.padding_x_small)), getPaddingRight(), (int) (getPaddingBottom() + getContext().getResources().getDimension (R.dimen.padding_x_small)));

    }

	/**
     * Allows to set the font.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // Index 0 is the first attribute in the TextViewPlus styleable, which is read as the font
        // asset name.
        String customFont = array.getString(0);
        setCustomFont(context, customFont);
        array.recycle();

    }

	/**
     * Allows to set the font. Called from setCustomFont (Context context, AttributeSet attrs)
     */
    public boolean setCustomFont(Context context, String asset) {

        Typeface tf = null;
        try {
            tf = Typefaces.get(context, asset);
        } catch (Exception e) {
            Log.e("Button", "Could not get typeface: " + e.getMessage());
            // Returns false without changing the typeface, so the default font stays in place.
            return false;
        }

        setTypeface(tf);
        return true;

    }
}
