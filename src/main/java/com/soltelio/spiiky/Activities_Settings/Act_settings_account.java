/*
 * Account settings. The e-mail row opens a dialog asking for the new address and the password,
 * then sends Task_editEmail. The password row opens DialogChangePassword, which gets this activity
 * and the shared progress dialog. The delete row asks for a reason and whether to erase all data,
 * then sends Task_deleteAccount. Every answer comes back to onApiResult through broadcasts
 * registered in onResume. A successful e-mail change fetches the profile again, whose answer
 * redraws the e-mail from the stored user; a successful deletion logs out and closes the screen.
 */
package com.soltelio.spiiky.Activities_Settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.Activities_Left_Menu.Act_settings;
import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.DialogChangePassword;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_EditProfileAccount.Task_editEmail;
import com.soltelio.spiiky.Tasks_User.Task_deleteAccount;
import com.soltelio.spiiky.Tasks_User.Task_getProfile;

/**
 * Account settings: change the e-mail (confirmed with the password), change the password
 * (DialogChangePassword) and delete the account, which logs the user out.
 */
public class Act_settings_account extends AppCompatActivity implements View.OnClickListener, AMActivityUtils.ApiResultListener {

    private TextView txt_email;
    /**
     * onClick tells these rows apart by reference.
     */
    private View item_email, item_password, item_delete;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;
    /**
     * Kept so that onApiResult can close the dialog once the server accepts the new password; it
     * is null until the password row has been tapped.
     */
    private DialogChangePassword dialogChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        txt_email = findViewById(R.id.txt_email);
        item_email = findViewById(R.id.item_email);
        item_password = findViewById(R.id.item_password);
        item_delete = findViewById(R.id.item_delete);

        item_email.setOnClickListener(this);
        item_password.setOnClickListener(this);
        item_delete.setOnClickListener(this);

        pD = new MaterialProgressDialog(this);
        // updateUI shows the e-mail of the user returned by C_F_Spiiky.getUser, or an empty text
        // when there is no user or no e-mail.
        updateUI();

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.arrow_sx);
    }

    @Override
    protected void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_CHANGE_EMAIL",
                "com.soltelio.spiiky.ACTION_CHANGE_PASSWORD",
                "com.soltelio.spiiky.ACTION_DELETE_ACCOUNT",
                "com.soltelio.spiiky.ACTION_GET_PROFILE"
        });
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

    private void updateUI() {
        User user = C_F_Spiiky.getUser(getApplication());
        txt_email.setText(user != null && user.getEmail() != null ? user.getEmail() : "");
    }

    @Override
    public void onClick(View v) {
        if (v == item_email) showChangeEmail();
        else if (v == item_password) {
            // Each tap builds a new dialog and replaces the reference to any earlier one.
            dialogChangePassword = new DialogChangePassword(this);
            dialogChangePassword.initialize(this, pD);
            dialogChangePassword.show();
        } else if (v == item_delete) showDeleteAccount();
    }

    private void showChangeEmail() {
        // The inputs are built in code for each dialog, so no text carries over from a previous
        // attempt.
        EditText edt_new_email = new EditText(this);
        edt_new_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edt_new_email.setHint(R.string.new_email);
        EditText edt_password = new EditText(this);
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edt_password.setHint(R.string.password);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(edt_new_email);
        layout.addView(edt_password);

        new AlertDialog.Builder(this)
                .setTitle(R.string.change_email)
                .setView(layout)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // The e-mail is trimmed but the password is kept as typed. Only emptiness is
                    // checked here; when a field is empty the error appears after the input dialog
                    // has closed, so the user has to reopen it.
                    String email = edt_new_email.getText().toString().trim();
                    String password = edt_password.getText().toString();
                    if (email.isEmpty()) {
                        C_F.showAlertDialogForError(this, getString(R.string.insert_email));
                    } else if (password.isEmpty()) {
                        C_F.showAlertDialogForError(this, getString(R.string.insert_password));
                    } else {
                        new Task_editEmail(getApplicationContext(), email, password).execute();
                        pD.show();
                    }
                })
                .show();
    }

    private void showDeleteAccount() {
        EditText edt_reason = new EditText(this);
        edt_reason.setHint(R.string.delete_account_reason);
        CheckBox chk_delete_all = new CheckBox(this);
        chk_delete_all.setText(R.string.delete_account_all_data);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(edt_reason);
        layout.addView(chk_delete_all);

        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_account)
                .setMessage(R.string.delete_account_confirm)
                .setView(layout)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.confirm_delete, (dialog, which) -> {
                    // The reason may be empty; it is sent trimmed, together with whether the
                    // checkbox is ticked.
                    new Task_deleteAccount(getApplicationContext(), edt_reason.getText().toString().trim(),
                            chk_delete_all.isChecked()).execute();
                    pD.show();
                })
                .show();
    }

    @Override
    public void onApiResult(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Profile answers return before pD.dismiss, so they never close the progress dialog of
        // another request, and their errors are not shown.
        if ("com.soltelio.spiiky.ACTION_GET_PROFILE".equals(action)) {
            updateUI();
            return;
        }
        pD.dismiss();
        if (extras == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        int result = extras.getInt("result");
        // Only 200 counts as success. When getErrorDialog has no dialog for the code, the message
        // from getErrorMessageStringResource is shown, so every failure gives feedback.
        if (result != 200) {
            Dialog dialog = AMErrors.getErrorDialog(this, result, extras.getString("error"));
            if (dialog != null) dialog.show();
            else C_F.showAlertDialogForError(this, getString(AMErrors.getErrorMessageStringResource(result)));
            return;
        }

        if ("com.soltelio.spiiky.ACTION_CHANGE_EMAIL".equals(action)) {
            // The profile is fetched again so the stored user gets the new e-mail; updateUI runs
            // when that answer arrives.
            new Task_getProfile(getApplicationContext(), getApplication()).execute();
            Toast.makeText(this, R.string.email_changed, Toast.LENGTH_LONG).show();
        } else if ("com.soltelio.spiiky.ACTION_CHANGE_PASSWORD".equals(action)) {
            if (dialogChangePassword != null) dialogChangePassword.dismiss();
            Toast.makeText(this, R.string.password_changed, Toast.LENGTH_LONG).show();
        } else if ("com.soltelio.spiiky.ACTION_DELETE_ACCOUNT".equals(action)) {
            // Logs out through Act_settings.logout, then closes this screen.
            Act_settings.logout(this);
            finish();
        }
    }
}
