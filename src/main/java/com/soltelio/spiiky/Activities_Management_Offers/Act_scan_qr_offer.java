/*
 * Reads a coupon code from the text field, sends it with Task_setOfferCouponUsed and waits for the
 * ACTION_CHECK_OFFER_QR answer. An error answer shows a dialog and keeps the screen open for
 * another try; a success closes it with the server's data. The receiver lives between onResume and
 * onPause, and the progress dialog shown when sending is dismissed by every answer.
 */
package com.soltelio.spiiky.Activities_Management_Offers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Management_Offers.Task_setOfferCouponUsed;

/**
 * Confirms a customer's coupon by its code (the text of its QR code, typed in). Once the server
 * accepts it, the screen ends with RESULT_OK and the "offer" and "coupon" it returned (request 33).
 */
public class Act_scan_qr_offer extends AppCompatActivity implements AMActivityUtils.ApiResultListener {

    private EditText edt;
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_qr_offer);

        edt = findViewById(R.id.edt);
        pD = new MaterialProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.insert_coupon_code);

        // The confirm button and the keyboard's Done action both go through confirm(); other
        // editor actions return false and are left to the default handling.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
        edt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirm();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this, new String[]{
                "com.soltelio.spiiky.ACTION_CHECK_OFFER_QR"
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

    private void confirm() {
        // Surrounding spaces are trimmed; if nothing is left, the same prompt as the title is
        // shown and nothing is sent.
        String code = edt.getText().toString().trim();
        if (code.isEmpty()) {
            C_F.showAlertDialogForError(this, getString(R.string.insert_coupon_code));
            return;
        }
        C_F.closeKeyboard(this, edt);
        new Task_setOfferCouponUsed(getApplicationContext(), code, null).execute();
        pD.show();
    }

    @Override
    public void onApiResult(Intent intent) {
        pD.dismiss();
        Bundle result = intent.getExtras();
        if (result == null) {
            AMErrors.getGenericErrorDialog(this).show();
            return;
        }
        // A dialog from AMErrors means failure: the screen stays open with the typed code so it
        // can be corrected.
        Dialog errorDialog = AMErrors.getErrorDialog(this, result.getInt("result"), result.getString("error"));
        if (errorDialog != null) {
            errorDialog.show();
            return;
        }
        // The "offer" and "coupon" extras are copied as they came; if the answer lacks one, the
        // result holds null under that key.
        Intent data = new Intent();
        data.putExtra("offer", intent.getSerializableExtra("offer"));
        data.putExtra("coupon", intent.getSerializableExtra("coupon"));
        setResult(RESULT_OK, data);
        finish();
    }
}
