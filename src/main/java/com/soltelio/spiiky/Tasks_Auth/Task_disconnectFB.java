/*
 * Unlinks the Facebook account. doInBackground calls "auth/facebook" with an empty body and maps
 * the response to result (200, the server's code, or -1003) and error. onPostExecute broadcasts
 * ACTION_DISCONNECT_FACEBOOK in-process.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_disconnectFB extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Map<String, Object> map;
    /**
     * This stays -1003 unless the call succeeds or the response map carries a result.
     */
    private int result = -1003;
    private String error;

    public Task_disconnectFB(Context context){
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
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
        // The body stays empty. Only the -3 argument and the missing fields set this request apart
        // from the one Task_connectFB sends to the same path.
        String url = "auth/facebook";
        map = APIManager3.callApi(context, url, json, -3, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_DISCONNECT_FACEBOOK");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
