/*
 * AppCompatEditText that sets its typeface while it is inflated from XML. The private
 * setCustomFont reads the font asset path from the layout attributes and falls back to the
 * font_regular string resource. It then passes the path to the public overload, which loads the
 * font through Typefaces.get and applies it.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.soltelio.spiiky.R;

/**
 * EditText with the customFont attribute of TextViewPlus; without it the regular app font is used.
 */
public class EditTextPlus extends AppCompatEditText {

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Index 0 is the first attribute of the TextViewPlus styleable, the font asset path.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = ta.getString(0);
        // Recycled right after the read, since only the one string is needed.
        ta.recycle();
        setCustomFont(ctx, customFont != null ? customFont : ctx.getString(R.string.font_regular));
    }

    /**
     * Returns false and keeps the current typeface when the asset cannot be loaded.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf;
        try {
            tf = Typefaces.get(ctx, asset);
        } catch (Exception e) {
            Log.e("EditText", "Could not get typeface: " + e.getMessage());
            // A load failure is only logged, so inflation never fails because of a missing font.
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
