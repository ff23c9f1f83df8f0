/*
 * Describes one instruction row: an icon resource, title and subtitle text resolved from string
 * resources, color ids and a flag to hide the icon. Every constructor and both add factories end
 * in the eight-argument constructor. A text id of 0 gives "", fromHtml sends the text through
 * C_F.fromHtml, and a null context leaves title and subtitle null.
 */
package com.soltelio.spiiky.Data;

import android.content.Context;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.R;

public class Instruction {
    public final int iconId;

    public CharSequence title;
    public CharSequence subtitle;
    public final int colorId;
    public final int iconColorId;
    public final boolean hideIcon;

    public Instruction(Context context, int iconId, int titleId, int subtitleId) {
        // Defaults: black color, icon color 0, plain text with no HTML, and the icon shown.
        this(context, iconId, titleId, subtitleId, R.color.black, 0, false, false);
    }

    public Instruction(Context context, int iconId, int titleId, int subtitleId, int colorId, boolean hideIcon) {
        // Unlike the four-argument form, this one turns HTML parsing on and takes the color from
        // the caller.
        this(context, iconId, titleId, subtitleId, colorId, 0, true, hideIcon);
    }

    public Instruction(Context context, int iconId, int titleId, int subtitleId, int colorId, int iconColorId, boolean fromHtml, boolean hideIcon) {
        if (context != null) {
            if (fromHtml) {
                title = titleId != 0 ? C_F.fromHtml(context.getString(titleId)) : "";
                subtitle = subtitleId != 0 ? C_F.fromHtml(context.getString(subtitleId)) : "";
            } else {
                title = titleId != 0 ? context.getString(titleId) : "";
                subtitle = subtitleId != 0 ? context.getString(subtitleId) : "";
            }
        }
        this.iconId = iconId;
        this.colorId = colorId;
        this.iconColorId = iconColorId;
        this.hideIcon = hideIcon;
    }

    public static Instruction add(Context context, int iconDrawable, int title, int subtitle) {
        return add(context, iconDrawable, title, subtitle, false);
    }

    public static Instruction add(Context context, int iconDrawable, int title, int subtitle, boolean hideIcon) {
        // Passes colorId 0 with plain text, whereas the four-argument constructor passes
        // R.color.black.
        return new Instruction(context, iconDrawable, title, subtitle, 0, 0, false, hideIcon);
    }
}
