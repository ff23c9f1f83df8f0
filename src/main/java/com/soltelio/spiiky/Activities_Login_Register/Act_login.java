package com.soltelio.spiiky.Activities_Login_Register;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Auth.Task_login;
import com.soltelio.spiiky.Tasks_Auth.Task_loginFB;
import com.soltelio.spiiky.Tasks_Auth.Task_loginGoogle;
import com.soltelio.spiiky.Tasks_Auth.Task_recover_password;
import com.soltelio.spiiky.Tasks_Mine.Task_getGoogleAccessToken;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;

import java.util.Arrays;

/**
 * Login with e-mail and password, Google or Facebook, password recovery, and the way to the
 * registration screens. Callers start it for a result: RESULT_OK once the user is logged in.
 */
public class Act_login extends AppCompatActivity implements View.OnClickListener, AMActivityUtils.ApiResultListener {

    private static final int REQUEST_CODE_GOOGLE_ACCOUNT = 9101;
    /** Used by Task_getGoogleAccessToken when the user must grant consent first. */
    public static final int REQUEST_CODE_GOOGLE_CONSENT = 9100;

    private EditText edt_email, edt_password;
    private Button btn_login, btn_google, btn_facebook, btn_register_private, btn_register_company;
    private TextView txt_forgot_password;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;
    private Account googleAccount;
    private final CallbackManager facebookCallbacks = CallbackManager.Factory.create();

    public static Intent intentV2(Context context) {
        return new Intent(context, Act_login.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        btn_google = findViewById(R.id.btn_google);
        btn_facebook = findViewById(R.id.btn_facebook);
        btn_register_private = findViewById(R.id.btn_register_private);
        btn_register_company = findViewById(R.id.btn_register_company);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);

        btn_login.setOnClickListener(this);
        btn_google.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);
        btn_register_private.setOnClickListener(this);
        btn_register_company.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);

        pD = new MaterialProgressDialog(this);
        LoginManager.getInstance().registerCallback(facebookCallbacks, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                new Task_loginFB(getApplicationContext(), result.getAccessToken().getToken(), result.getAccessToken().getUserId(), null).execute();
                pD.show();
            }

            @Override
            public void onCancel() { }

            @Override
            public void onError(FacebookException error) {
                showError(-1003, null);
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A registration finished in the screens started from here leaves the user logged in.
        if (C_F.hasLoggedIn(this)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_LOGIN",
                "com.soltelio.spiiky.ACTION_RECOVER_PASSWORD",
                "com.soltelio.spiiky.ACTION_GETGOOGLE_OAUTH_TOKEN"
        });
    }

    @Override
    protected void onPause() {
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
    public void onClick(View v) {
        if (v == btn_login) login();
        else if (v == btn_google) chooseGoogleAccount();
        else if (v == btn_facebook) LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        else if (v == txt_forgot_password) showRecoverPassword();
        else if (v == btn_register_private) startRegistration(Act_register_private_1.class);
        else if (v == btn_register_company) startRegistration(Act_register_company_1.class);
    }

    private void login() {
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
        new Task_login(getApplicationContext(), email, password).execute();
        pD.show();
    }

    /** The extras this screen got are handed on, as the registration screens hand theirs on. */
    private void startRegistration(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        Bundle extras = getIntent().getExtras();
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    private void chooseGoogleAccount() {
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
        try {
            startActivityForResult(intent, REQUEST_CODE_GOOGLE_ACCOUNT);
        } catch (android.content.ActivityNotFoundException e) {
            AMErrors.getGenericErrorDialog(this).show();
        }
    }

    private void requestGoogleToken() {
        new Task_getGoogleAccessToken(this, googleAccount).execute();
        pD.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbacks.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOOGLE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            String type = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
            if (name != null) {
                googleAccount = new Account(name, type != null ? type : "com.google");
                requestGoogleToken();
            }
        } else if (requestCode == REQUEST_CODE_GOOGLE_CONSENT) {
            if (resultCode == RESULT_OK && googleAccount != null) requestGoogleToken();
            else pD.dismiss();
        }
    }

    private void showRecoverPassword() {
        EditText edt = new EditText(this);
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edt.setHint(R.string.email);
        edt.setText(edt_email.getText());
        new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_password)
                .setView(edt)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String email = edt.getText().toString().trim();
                    if (email.isEmpty()) {
                        C_F.showAlertDialogForError(this, getString(R.string.insert_email));
                        return;
                    }
                    new Task_recover_password(getApplicationContext(), email).execute();
                    pD.show();
                })
                .show();
    }

    @Override
    public void onApiResult(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // The token task sends no result while it waits for the user's consent.
        if (extras == null || !extras.containsKey("result")) {
            if (!"com.soltelio.spiiky.ACTION_GETGOOGLE_OAUTH_TOKEN".equals(action)) {
                pD.dismiss();
                AMErrors.getGenericErrorDialog(this).show();
            }
            return;
        }
        int result = extras.getInt("result");
        if (result != 200) {
            pD.dismiss();
            showError(result, extras.getString("error"));
            return;
        }

        if ("com.soltelio.spiiky.ACTION_GETGOOGLE_OAUTH_TOKEN".equals(action)) {
            new Task_loginGoogle(getApplicationContext(), extras.getString("token"), null).execute();
        } else if ("com.soltelio.spiiky.ACTION_RECOVER_PASSWORD".equals(action)) {
            pD.dismiss();
            C_F.showAlertDialogForError(this, getString(R.string.recover_password_sent));
        } else if ("com.soltelio.spiiky.ACTION_LOGIN".equals(action)) {
            pD.dismiss();
            C_F_Tracking.logLogin(getApplicationContext(), getApplication(), extras.getString("way"));
            new Task_getProfile(getApplicationContext(), getApplication()).execute();
            setResult(RESULT_OK);
            finish();
        }
    }

    /** The server's message when it gave one, otherwise the text for the code. */
    private void showError(int result, String error) {
        Dialog dialog = AMErrors.getErrorDialog(this, result, error);
        if (dialog != null) dialog.show();
        else C_F.showAlertDialogForError(this, getString(AMErrors.getErrorMessageStringResource(result)));
    }
}
