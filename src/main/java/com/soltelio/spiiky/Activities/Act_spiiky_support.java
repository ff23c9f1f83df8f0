/*
 * Checks the three fields and sends them with Task_reportIssue, showing a progress dialog until
 * onApiResult gets the answer as a broadcast. The receiver for that broadcast is registered in
 * onResume and removed in onPause, so the answer is handled only while the screen is in front.
 * Missing extras or an error code show an error dialog; otherwise the confirmation text is shown.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Assistance.Task_reportIssue;

/**
 * Support request to Spiiky: name, message and phone, with the same rules as the problem report
 * dialog (a guest must leave a phone number). The optional "coupon_id" extra names the coupon the
 * request is about and is put at the top of the message.
 */
public class Act_spiiky_support extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private EditText edt_name, edt_content, edt_phone;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_problem);

        edt_name = findViewById(R.id.edt_name);
        edt_content = findViewById(R.id.edt_content);
        edt_phone = findViewById(R.id.edt_phone);
        Button btn_continue = findViewById(R.id.btn_continue);
        Button btn_cancel = findViewById(R.id.btn_cancel);

        // A logged-in user whose profile is loaded gets the name filled in. A guest instead sees a
        // hint in the phone field, which sendRequest requires from guests.
        if (C_F.hasLoggedIn(this) && C_F_Spiiky.getUser(getApplication()) != null) {
            edt_name.setText(C_F_Spiiky.getUser(getApplication()).getName());
        } else {
            edt_phone.setHint(R.string.phone_number);
        }

        btn_continue.setOnClickListener(v -> sendRequest());
        btn_cancel.setOnClickListener(v -> finish());
        pD = new MaterialProgressDialog(this);
    }

    @Override
    protected void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_REQUEST_ASSISTANCE_GENERIC"});
        super.onResume();
    }

    @Override
    protected void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    private void sendRequest() {
        String name = edt_name.getText().toString();
        String content = edt_content.getText().toString();
        String phone = edt_phone.getText().toString();

        // The checks run in order and stop at the first failure, so only one error is shown.
        if (name.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.please_insert_name));
            return;
        }
        // The message needs at least 4 characters, counted without trimming: "ok!" is refused and
        // "help" passes.
        if (content.length() <= 3) {
            C_F.showAlertDialogForError(this, getString(R.string.please_write_problem));
            return;
        }
        if (!C_F.hasLoggedIn(this) && phone.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.please_insert_phone));
            return;
        }
        if (getIntent().hasExtra("coupon_id")) {
            // For example, coupon_id 12 turns "broken" into the coupon label, a space, 12, a
            // newline, then "broken".
            content = getString(R.string.coupon) + " " + getIntent().getLongExtra("coupon_id", -1) + "\n" + content;
        }
        new Task_reportIssue(getApplicationContext(), name, content, phone).execute();
        // The dialog stays up until onApiResult dismisses it.
        pD.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        pD.dismiss();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        Dialog dialog = AMErrors.getErrorDialog(this, extras.getInt("result"), extras.getString("error"));
        // No error dialog means the request succeeded, so the confirmation text is shown instead.
        if (dialog != null) dialog.show();
        else C_F.showAlertDialogForErrorAndExit(this, getString(R.string.we_will_contact_you));
    }
}
