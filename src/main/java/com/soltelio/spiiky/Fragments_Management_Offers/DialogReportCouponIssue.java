/*
 * Shows a dialog where the user types a comment about a coupon issue, then starts
 * Task_reportCouponIssue with it. initialize must be called after construction and before the
 * dialog is shown, because it sets the content view, sizes the window and binds the buttons.
 * Confirming with a comment of at least two characters starts the task, shows the caller's
 * progress dialog and closes this one. A shorter comment leaves the dialog open and shows an error
 * alert instead.
 */
package com.soltelio.spiiky.Fragments_Management_Offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management.Task_reportCouponIssue;

public class DialogReportCouponIssue extends Dialog {

    // Elements
    private Activity act;
    private MaterialProgressDialog pD;
    private EditText edt_content;
    private RelativeLayout btn_confirm, btn_cancel;


    public DialogReportCouponIssue( Context context ) { super( context ); }

    /**
     * The offer flag is passed unchanged as the task's last argument. The progress dialog is only
     * ever shown here and never hidden.
     */
    public void initialize( Activity act, long element_id, boolean offer, long coupon_id, MaterialProgressDialog pD ){

        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_report_coupon_issue);
        setCancelable( true );
        this.act = act;
        this.pD = pD;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom( getWindow().getAttributes() );
        // The width is 1/1.2 of the value returned by C_F.getSWidth, truncated to int. For
        // example, 1080 becomes 900.
        params.width = (int)( C_F.getSWidth(getContext()) / 1.2 );
        getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT) );
        getWindow().setAttributes( params );

        // INITIALISATION
        edt_content = findViewById( R.id.rc_edt_content );
        btn_confirm = findViewById( R.id.rc_btn_confirm );
        btn_cancel = findViewById( R.id.rc_btn_cancel );

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String comment = edt_content.getText().toString();

                // A length greater than 1 means at least two characters, and spaces count toward
                // that.
                if( comment.length() > 1 ){
                    if( offer ){
                        new Task_reportCouponIssue( getContext(), element_id, coupon_id, comment, true ).execute();
                    } else {
                        new Task_reportCouponIssue( getContext(), element_id, coupon_id, comment, false ).execute();
                    }

                    pD.show();
                    dismiss();

                } else {
                    C_F.showAlertDialogForError( act, getContext().getString( R.string.set_longer_comment) );
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
    }
}
