package com.soltelio.spiiky.Activities_Login_Register;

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
import com.soltelio.spiiky.Data_Register.Register_data_company;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Auth.Task_registerCompany;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;

/**
 * Second registration step for a company: e-mail, password, optional affiliation code and the
 * two consent choices, sent with step 1's Register_data_company. On success the task has stored the
 * token, so the user is logged in and both steps close.
 */
public class Act_register_company_2 extends AppCompatActivity implements View.OnClickListener, AMActivityUtils.ApiResultListener {

    private EditText edt_email, edt_password, edt_affiliation_code;
    private CheckBox chk_deny_data_third, chk_deny_newsletter;
    private Button btn_register;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;
    private Register_data_company data;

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

        data = (Register_data_company) getIntent().getSerializableExtra("register_data");
        pD = new MaterialProgressDialog(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);
    }

    @Override
    protected void onResume() {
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
        String email = edt_email.getText().toString().trim();
        String password = edt_password.getText().toString();

        if (email.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_email));
            return;
        }
        if (password.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_password));
            return;
        }
        C_F.closeKeyboard(this, edt_password);
        new Task_registerCompany(getApplicationContext(), data, email, password,
                edt_affiliation_code.getText().toString().trim(),
                chk_deny_data_third.isChecked(), chk_deny_newsletter.isChecked()).execute();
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
        int result = bundle.getInt("result");
        if (result == 200) {
            C_F_Tracking.logSignup(getApplicationContext(), getApplication(), "email");
            new Task_getProfile(getApplicationContext(), getApplication()).execute();
            if (Act_register_company_1.activity != null) Act_register_company_1.activity.finish();
            setResult(RESULT_OK);
            finish();
        } else {
            Dialog dialog = AMErrors.getErrorDialog(this, result, bundle.getString("error"));
            if (dialog != null) dialog.show();
            else C_F.showAlertDialogForError(this, getString(AMErrors.getErrorMessageStringResource(result)));
        }
    }
}
