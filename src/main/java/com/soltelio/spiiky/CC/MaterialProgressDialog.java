/*
 * Dialog whose constructor does all the setup: no title bar, a default ProgressBar as the only
 * content, and a transparent window background so only the spinner shows.
 */
package com.soltelio.spiiky.CC;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal progress dialog: an indeterminate spinner on a transparent window. It cannot be cancelled
 * by the user; the owner dismisses it when its work ends.
 */
public class MaterialProgressDialog extends Dialog {

    public MaterialProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Guarded because getWindow() may return null.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both flags off, neither the back key nor a touch outside closes it; only dismiss()
        // does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
