/*
 * Builds warning dialogs and maps the numeric result codes of the API layer to string resources.
 * getErrorMessageStringResource turns a code into a message resource. A caller can resolve that
 * message and pass it to getErrorDialog with the same code, so the code decides both the button
 * label and what happens to the activity when the button is pressed. getGenericErrorDialog is the
 * fixed fallback with the generic error text and a plain dismiss.
 */
package com.soltelio.spiiky.CC.APIManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.soltelio.spiiky.R;

import org.jetbrains.annotations.NotNull;

public class AMErrors {

    /**
     * Returns null when warning_message is null, so callers must check before showing it. The
     * dialog is not cancelable, so the button is the only way to close it and its action always
     * runs.
     */
    public static AlertDialog getErrorDialog(final Activity activity, final int error_code, String warning_message) {
        AlertDialog dialog = null;
        if (warning_message != null) {
            final Activity context = activity;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.warning);

            int resource = R.string.ok;
            // -1: forced exit error
            if (error_code == -1) {
                resource = R.string.close_app;
            }
            builder.setMessage(warning_message).setCancelable(false).setPositiveButton(resource, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (error_code) {
                        // operation deferred until internet is available
                        case -2000:
                            activity.finish();
                            break;
                        // forced exit error
                        case -1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                context.finishAndRemoveTask();
                            } else {
                                context.finishAffinity();
                            }
                            break;
                        // Any other code, e.g. -1003, only dismisses the dialog and leaves the
                        // activity running.
                        default:

                            break;
                    }
                }
            });
            dialog = builder.create();
        }

        return dialog;
    }


    /**
     * Unknown codes fall back to the generic error string, including HTTP statuses such as 401 and
     * codes with no case here such as -1002.
     */
    public static int getErrorMessageStringResource(int code) {

        switch (code) {
            case -1000 :
                return R.string.io_error;
            case -1001 :
                return R.string.timeout_error;

            case -1003 :
                return R.string.internal_error;

            case -1004 :
                return R.string.no_internet_error;

            case -2000:
                return R.string.this_operatoin_will_be_done_when_internet_available;

            default:
                return R.string.error;
        }
    }

    /**
     * Unlike getErrorDialog, this dialog can be cancelled with back or an outside tap, and it
     * never returns null.
     */
    @NotNull
    public static AlertDialog getGenericErrorDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.error).setCancelable(true).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
