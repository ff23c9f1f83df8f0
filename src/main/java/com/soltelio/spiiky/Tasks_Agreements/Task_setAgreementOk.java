/*
 * Tells the API that agreement agreement_id is accepted and reports the outcome. doInBackground
 * calls "agreements/<id>" with an empty JSON body. It turns the response map into result (200 on
 * success, otherwise the server's code or -1003) and error. onPostExecute then broadcasts
 * ACTION_SET_AGREEMENTS_OK in-process.
 */
package com.soltelio.spiiky.Tasks_Agreements;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_setAgreementOk extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    private long agreement_id;

    public Task_setAgreementOk(Context context, long agreement_id){
        this.context = context;
        this.agreement_id = agreement_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // false is passed here, unlike in the tasks that go on to read "payload", since nothing
        // from the response body is used.
        if(AMUtils.hasMapOkResults(map, false)){
            result = 200;
        } else {
            if(map.containsKey("result")) result = (int) map.get("result");
            else result = -1003;

            if(map.containsKey("error")) error = (String) map.get("error");
            else result = -1003;
        }

        return null;
    }

    public void putValuesAndCall() {
        JSONObject json = new JSONObject();
        String url = "agreements/";
        // The id becomes a path segment; for example, agreement_id 42 gives "agreements/42".
        url += Long.toString(agreement_id);
        map = APIManager3.callApi(context, url, json, -4, false, false, false);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_SET_AGREEMENTS_OK");
            // No payload is forwarded; receivers learn only the status code and the error text.
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
