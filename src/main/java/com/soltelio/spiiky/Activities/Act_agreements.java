/*
 * Shows an agreement page in a WebView, ignores the back button, and waits for the user to accept.
 * onResume registers for the get and accept results and runs Task_getAgreement while no URL has
 * been loaded. The get result stores agreement_id and the URL and loads the page. The OK button
 * sends Task_setAgreementOk only after an id has arrived. A successful accept opens HomeActivity,
 * sets RESULT_OK and finishes.
 */
package com.soltelio.spiiky.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.soltelio.spiiky.CC.APIManager.AMActivityUtils;
import com.soltelio.spiiky.CC.APIManager.AMErrors;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.CC.SpiikyRotateLoading;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.Tasks_Agreements.Task_getAgreement;
import com.soltelio.spiiky.Tasks_Agreements.Task_setAgreementOk;

public class Act_agreements extends AppCompatActivity implements AMActivityUtils.ApiResultListener{

    private long agreement_id = -1; //agreemend_id salvato dopo le richieste API.
    private MaterialProgressDialog pD;
    private BroadcastReceiver bRec;
    private WebView webview;
    private Button btn;
    private String url;
    private SpiikyRotateLoading loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_agreements);

        webview = findViewById(R.id.webview);
        btn = findViewById(R.id.btn_ok);
        loader = findViewById(R.id.loader);

        // Enables JavaScript and DOM storage, and allows pinch zoom without on-screen controls.
        // The page is scaled to the wide viewport.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheEnabled(true);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means the agreement has not been received yet, so taps before the page loads
                // do nothing.
                if(agreement_id != -1){
                    new Task_setAgreementOk(getApplicationContext(), agreement_id).execute();
                    pD.show();
                }
            }
        });

        pD = new MaterialProgressDialog(this);
    }

    @Override
    protected void onResume() {
        bRec = AMActivityUtils.initializeReceiverForApiManager(this, this,
                new String[]{"com.soltelio.spiiky.ACTION_GET_AGREEMENTS", "com.soltelio.spiiky.ACTION_SET_AGREEMENTS_OK"});

        // url stays null until a get succeeds, so a failed load is retried on the next resume and
        // a loaded page is not fetched again.
        if(url == null){
            new Task_getAgreement(getApplicationContext()).execute();
            loader.start();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        AMActivityUtils.unregisterForApiManager(this, bRec);
        super.onPause();
    }

    /**
     * Left empty on purpose, so the user can leave only by accepting.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    public void setUrl(){
        webview.loadUrl(url);
    }

    @Override
    public void onApiResult(Intent data) {

        Bundle extras = data.getExtras();
        // A result without extras is treated as a generic failure.
        if(extras != null){
            int error_id = extras.getInt("result");
            Dialog dialog = AMErrors.getErrorDialog(this, error_id, extras.getString("error"));
            if(dialog == null){
                String act = data.getAction();
                if(act.equals("com.soltelio.spiiky.ACTION_GET_AGREEMENTS")){
                    agreement_id = data.getLongExtra("agreement_id", -1);
                    url = data.getStringExtra("url");
                    setUrl();

                    pD.dismiss();
                    loader.stop();
                }
                if(act.equals("com.soltelio.spiiky.ACTION_SET_AGREEMENTS_OK")){
                    // After acceptance, the home screen is started and this activity returns
                    // RESULT_OK to its caller.
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    pD.dismiss();
                    setResult(RESULT_OK);
                    this.finish();
                }
            }else {
                // On an error, both the progress dialog and the loader are dismissed so the screen
                // is not left waiting.
                dialog.show();
                pD.dismiss();
                loader.stop();
            }
        }else {
            AMErrors.getGenericErrorDialog(this).show();

            pD.dismiss();
            loader.stop();
        }

    }
}
