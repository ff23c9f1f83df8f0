/*
 * Asks why a coupon failed, either because no code was received or because it was not used, and
 * reports the reason with the coupon id and list position. Two switches act as a mutually
 * exclusive choice. Confirm starts Task_noUsedCoupon or Task_noCodeCoupon, shows the progress
 * dialog and closes. initialize must run before show, since it sets the content and all listeners.
 */
package com.soltelio.spiiky.CC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Coupon.Task_noCodeCoupon;
import com.soltelio.spiiky.Tasks_Coupon.Task_noUsedCoupon;

public class DialogNoCodeNoUse extends Dialog
{
    private Activity activity;
    private EditText edt_reason;

    /**
     * Passed unchanged to the coupon task together with coupon_id.
     */
    private int position;

    private RelativeLayout btn_confirm;
    private RelativeLayout btn_close;

    private boolean no_used = false;
    private long coupon_id = -1;

    private SwitchCompat
            switchNoCode,
            switchNoUsedCoupon;
    private TextView
            textNoCode,
            textNoUsedCoupon;

    public DialogNoCodeNoUse(Context context) {
        super(context);
    }

    public void initialize(Activity activity, MaterialProgressDialog pD, boolean no_used, long coupon_id, int position)
    {
        this.activity = activity;
        this.no_used = no_used;
        this.coupon_id = coupon_id;
        this.position = position;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_code_no_used);
        setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // The dialog width is the screen width divided by 1.3, so a 1300-pixel screen gives a
        // 1000-pixel dialog.
        lp.width = (int) (C_F.getSWidth(getContext()) / 1.3);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(lp);

        edt_reason = findViewById(R.id.edt_reason);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_close = findViewById(R.id.btn_close);


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String reason = edt_reason.getText().toString();
                boolean noUsed = switchNoUsedCoupon.isChecked();

                // The reason needs at least three characters: "ok" shows the error, while "bad" is
                // sent.
                if(reason.length()>2)
                {
                    //coupon was not used
                    if(noUsed)
                    {
                        new Task_noUsedCoupon(activity,coupon_id,reason,position).execute();
                        pD.show();
                        dismiss();
                    }else //no code received
                    {
                        new Task_noCodeCoupon(activity,coupon_id,reason,position).execute();
                        pD.show();
                        dismiss();
                    }

                }else
                {
                    C_F.showAlertDialogForError(activity,activity.getString(R.string.set_longer_reason));
                }

            }
        });

        // These views are found after the confirm handler is created. The handler reads
        // switchNoUsedCoupon only when clicked, and by then it is assigned.
        textNoCode = findViewById(R.id.textNoCode);
        textNoUsedCoupon = findViewById(R.id.textNoUsedCoupon);
        switchNoCode = findViewById(R.id.switchNoCode);
        switchNoUsedCoupon = findViewById(R.id.switchNoUsedCoupon);

        switchNoUsedCoupon.setOnCheckedChangeListener(onCheckedChangeListener);
        switchNoCode.setOnCheckedChangeListener(onCheckedChangeListener);
        // Checking the no-code switch fires the listener, which unchecks the other switch and
        // colors the labels, so the dialog opens with no-code selected.
        switchNoCode.setChecked(true);
    }

    /**
     * The field initializer runs during construction, so the listener exists before initialize
     * attaches it.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton == switchNoCode){
                // Each switch sets the other to its opposite. The other's callback then sets this
                // switch to the value it already has, which causes no further change, so the
                // recursion stops after one step.
                switchNoUsedCoupon.setChecked(!b);
            } else {
                switchNoCode.setChecked(!b);
            }

            // The checked option's label is drawn in the primary color and the other in black.
            textNoCode.setTextColor(switchNoCode.isChecked() ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : ContextCompat.getColor(getContext(), android.R.color.black));
            textNoUsedCoupon.setTextColor(switchNoUsedCoupon.isChecked() ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : ContextCompat.getColor(getContext(), android.R.color.black));
        }
    };

}
