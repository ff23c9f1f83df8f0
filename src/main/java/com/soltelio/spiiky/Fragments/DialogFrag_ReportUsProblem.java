/*
 * Collects a name, a problem description and a phone number, then submits them through
 * Task_reportIssue. A receiver registered in onCreate and unregistered in onDestroy delivers the
 * API result to onApiResult. onApiResult closes the progress dialog shown by sendReport and shows
 * either an error dialog or a confirmation. Logged-in users get their name prefilled; other users
 * must also give a phone number.
 */
package com.soltelio.spiiky.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Assistance.Task_reportIssue;

/** Segnala Problema a Spiiky
 */
public class DialogFrag_ReportUsProblem extends DialogFragment implements AMActivityUtils.ApiResultListener {
    private Button btn_continue, btn_cancel;
    private EditText edt_content;
    private EditText edt_phone;
    private EditText edt_name;

    /**
     * Shown while the request runs and closed in onApiResult.
     */
    private MaterialProgressDialog pD;

    /**
     * Kept so onDestroy unregisters the same receiver instance.
     */
    private BroadcastReceiver bRec;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_report_problem, container, false);

        // Drops the title and makes the window background transparent, so only the layout's own
        // background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        edt_name    = view.findViewById(R.id.edt_name);
        edt_content = view.findViewById(R.id.edt_content);
        edt_phone   = view.findViewById(R.id.edt_phone);

        btn_continue    = view.findViewById(R.id.btn_continue);
        btn_cancel      = view.findViewById(R.id.btn_cancel);

        pD = new MaterialProgressDialog(getActivity());

        // Initialize fields
        {
            // Logged-in users get the stored user's name; others get the phone hint because
            // sendReport then requires a phone.
            if (C_F.hasLoggedIn(getActivity())) {
                edt_name.setText(C_F_Spiiky.getUser(getActivity().getApplication()).getName());
            } else {
                edt_phone.setHint(R.string.phone_number);
            }
        }


        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pD = new MaterialProgressDialog(getActivity());

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, but height wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // The only action listened for; onApiResult checks the same string.
        String[] actions = {
                "com.soltelio.spiiky.ACTION_REQUEST_ASSISTANCE_GENERIC"
        };

        // The receiver lives from create to destroy, so a result that arrives while the app is in
        // the background still closes the progress dialog.
        bRec = AMActivityUtils.initializeReceiverForApiManager(getActivity(), this, actions);
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroy() {
        // Unregistered before super.onDestroy, using the same host activity.
        AMActivityUtils.unregisterForApiManager(getActivity(), bRec);
        super.onDestroy();
    }

    public void sendReport()
    {
        String content   = edt_content.getText().toString();
        String phone     = edt_phone.getText().toString();
        String name      = edt_name.getText().toString();

        // Checks run in order: name, content, then phone; each failure shows an alert and nothing
        // is sent.
        if (name.isEmpty()) {
            C_F.showAlertDialogForError(getActivity(), getString(R.string.please_insert_name));
            return;
        }

        // Content needs at least four characters: "help" passes, "bug" is rejected.
        if (content.length() <= 3) {
            C_F.showAlertDialogForError(getActivity(),getString(R.string.please_write_problem));
            return;
        }

        // Se l'utente non ha ancora eseguito il login, il campo "numero di telefono" è obbligatorio
        if (!C_F.hasLoggedIn(getActivity())) {
            if (!phone.isEmpty()) {
                new Task_reportIssue(getActivity(), name, content, phone).execute();
                // The progress dialog is closed in onApiResult.
                pD.show();
            } else {
                C_F.showAlertDialogForError(getActivity(), getString(R.string.please_insert_phone));
            }
        } else {
            // Logged-in users may submit with an empty phone field.
            new Task_reportIssue(getActivity(), name, content, phone).execute();
            pD.show();
        }
    }

    @Override
    public void onApiResult(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getInt returns 0 when "result" is absent.
            int result = extras.getInt("result");
            String error = extras.getString("error");

            // A null dialog from AMErrors is treated as success.
            Dialog dialog = AMErrors.getErrorDialog(getActivity(), result, error);

            if (dialog == null)
            {
                // Only for this action is the confirmation shown and the progress dialog closed.
                // dismissAllowingStateLoss is used because the result may arrive after state is
                // saved.
                if (intent.getAction().equals("com.soltelio.spiiky.ACTION_REQUEST_ASSISTANCE_GENERIC")) {
                    C_F.showAlertDialogForError(getActivity(), getString(R.string.we_will_contact_you));
                    dismissAllowingStateLoss();
                    pD.dismiss();
                }
            }
            else
            {
                dialog.show();
                pD.dismiss();
            }

        } else {
            // Without extras there is no result code to interpret, so a generic error is shown.
            AMErrors.getGenericErrorDialog(getActivity()).show();
            pD.dismiss();
        }
    }

}
