/*
 * Shows a fixed, non-cancelable password-change dialog that checks three input fields locally and,
 * when they pass, starts Task_editPassword and shows the caller's progress dialog. initialize must
 * be called once after construction and before show, because it sets the content view and wires
 * both buttons.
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
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_EditProfileAccount.Task_editPassword;

@SuppressWarnings("WeakerAccess")
public class DialogChangePassword extends Dialog {

    private EditText
            edt_old_password,
            edt_new_password,
            edt_confirm_new_password;

    public DialogChangePassword(Context context) {
        super(context);
    }

    public void initialize(final Activity activity, final MaterialProgressDialog dialog) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        setCancelable(false);

        // The dialog width is the screen width divided by 1.2, so a 1080-pixel screen gives a
        // 900-pixel dialog. Copying the current attributes first leaves every other window setting
        // unchanged.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = (int) (C_F.getSWidth(getContext()) / 1.2);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(lp);

        edt_old_password = findViewById(R.id.edt_old_password);
        edt_new_password = findViewById(R.id.edt_new_password);
        edt_confirm_new_password = findViewById(R.id.edt_confirm_new_password);
        AppCompatButton btn_confirm = findViewById(R.id.btn_confirm);
        AppCompatButton btn_cancel = findViewById(R.id.btn_cancel);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old_pass = edt_old_password.getText().toString();
                String new_pass = edt_new_password.getText().toString();
                String confirm_new_pass = edt_confirm_new_password.getText().toString();

                // The checks run in order and stop at the first failure: the old password needs at
                // least 8 characters, the new one needs at least 8, and then it must exactly match
                // the confirmation. So a 7-character old password reports the old-password error
                // even if the other fields are also wrong.
                if (old_pass.length() >= 8) {
                    if (new_pass.length() >= 8) {
                        if (new_pass.equals(confirm_new_pass)) {
                            // On success this dialog stays open; it only starts the task and shows
                            // the progress dialog, and it never hides that progress dialog itself.
                            new Task_editPassword(getContext(), old_pass, new_pass).execute();
                            dialog.show();
                        } else
                            C_F.showAlertDialogForError(activity, getContext().getString(R.string.new_password_confirm_no_match));
                    } else
                        C_F.showAlertDialogForError(activity, getContext().getString(R.string.new_password_8_chars));
                } else
                    C_F.showAlertDialogForError(activity, getContext().getString(R.string.old_password_8_chars));
            }
        });

        btn_cancel.setOnClickListener(v -> dismiss());
    }

}
