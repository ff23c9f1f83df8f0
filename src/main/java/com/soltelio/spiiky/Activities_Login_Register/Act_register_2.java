/*
 * Collects the step 2 fields, checks that e-mail and password are filled in, and passes them to
 * the subclass's register(), which starts the request. The answer comes back through the receiver
 * for ACTION_REGISTER and is handled in onApiResult. The receiver is registered in onResume and
 * removed in onPause, so answers are handled only while the screen is in front. The progress
 * dialog shown after sending is dismissed by every answer, success or failure.
 */
package com.soltelio.spiiky.Activities_Login_Register;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;

/**
 * Second registration step: e-mail, password, optional affiliation code and the two consent choices,
 * sent with step 1's data (extra "register_data"). On success the task has stored the token, so the
 * user is logged in and both steps close. Act_register_private_2 and Act_register_company_2 say which
 * task registers and which step 1 to close.
 */
public abstract class Act_register_2 extends AppCompatActivity implements View.OnClickListener, AMActivityUtils.ApiResultListener {

    /**
     * Only e-mail and password are required; the affiliation code and the two boxes are sent as
     * they stand, whether empty or unchecked.
     */
    private EditText edt_email, edt_password, edt_affiliation_code;
    private CheckBox chk_deny_data_third, chk_deny_newsletter;
    private Button btn_register;
    /**
     * Shown once the request has been started, and dismissed at the top of onApiResult whatever
     * the outcome.
     */
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        edt_affiliation_code = findViewById(R.id.edt_affiliation_code);
        chk_deny_data_third = findViewById(R.id.chk_deny_data_third);
        chk_deny_newsletter = findViewById(R.id.chk_deny_newsletter);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        pD = new MaterialProgressDialog(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume() and undone in onPause; bRec holds the receiver
        // between those two calls.
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_REGISTER"});
        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == btn_register.getId())
            controlRegister();
    }

    public void controlRegister() {
        // The e-mail is trimmed but the password is not, so leading or trailing spaces stay part
        // of it, and a password made only of spaces passes the empty check.
        String email = edt_email.getText().toString().trim();
        String password = edt_password.getText().toString();

        // The checks run in order and stop at the first gap: with both fields empty, only the
        // e-mail message is shown.
        if (email.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_email));
            return;
        }
        if (password.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_password));
            return;
        }
        C_F.closeKeyboard(this, edt_password);
        register(email, password, edt_affiliation_code.getText().toString().trim(),
                chk_deny_data_third.isChecked(), chk_deny_newsletter.isChecked());
        pD.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        pD.dismiss();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        // Only 200 counts as success; any other code goes to the error branch, including a missing
        // "result", which Bundle.getInt reads as 0.
        int result = bundle.getInt("result");
        if (result == 200) {
            C_F_Tracking.logSignup(getApplicationContext(), getApplication(), "email");
            // The profile is fetched in the background after registering; this screen does not
            // wait for it before closing.
            new Task_getProfile(getApplicationContext(), getApplication()).execute();
            // stepOne() can return null, and then only this screen closes.
            if (stepOne() != null) stepOne().finish();
            setResult(RESULT_OK);
            finish();
        } else {
            // When AMErrors has no dialog for the code, a plain alert with the message resource
            // for that result is shown instead.
            Dialog dialog = AMErrors.getErrorDialog(this, result, bundle.getString("error"));
            if (dialog != null) dialog.show();
            else C_F.showAlertDialogForError(this, getString(AMErrors.getErrorMessageStringResource(result)));
        }
    }

    /** Runs the registration task with step 1's data and these fields; it answers ACTION_REGISTER. */
    protected abstract void register(String email, String password, String affiliationCode,
                                     boolean denyDataThird, boolean denyNewsletter);

    /** The open step 1 screen, closed once registered. */
    protected abstract Activity stepOne();
}
