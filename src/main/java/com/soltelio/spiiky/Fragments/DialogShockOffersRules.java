/*
 * Plain Dialog that shows the shock-discount rules text with a close button. The constructor sets
 * the layout and sizes the window. onCreate fills the text from a string resource and wires up the
 * close button.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.R;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog che mostra il regolamento degli sconti shock
 */
public class DialogShockOffersRules extends Dialog {
    public DialogShockOffersRules(@NotNull Activity activity) {
        // Built non-cancelable with no cancel listener; setCancelable(true) below re-enables
        // cancelling with back.
        super(activity,false,(DialogInterface.OnCancelListener) null);

        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shock_offers_rules);
        {
            setCancelable(true);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copies the current attributes so only the width changes.
                lp.copyFrom(dialogWindow.getAttributes());

                // The C_F.getSWidth value divided by 1.3 and truncated: 1080 gives 830.
                int scaledWidth = (int)((double)C_F.getSWidth(getContext()) / 1.3);

                lp.width = scaledWidth;

                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setAttributes(lp);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView textInfo = findViewById(R.id.text_shock_rules);

        String info = getContext().getString(R.string.shock_rules_message);

        textInfo.setText(C_F.fromHtml(info));

        final View button_close = findViewById(R.id.act_dialog_close);
        {
            button_close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View p1) {
                    // The isShowing guard skips dismiss when the dialog is already closed.
                    if (isShowing()) dismiss();
                }
            });
        }
    }
}
