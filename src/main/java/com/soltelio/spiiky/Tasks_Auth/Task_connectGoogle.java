/*
 * Links a Google account on the API. The access token is sent to "auth/google", and the response
 * map becomes result and error. onPostExecute broadcasts ACTION_CONNECT_GOOGLE in-process with
 * both. The flow matches Task_connectFB, but only a token is sent.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_connectGoogle extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    private String access_token;

    public Task_connectGoogle(Context context, String access_token){
        this.context = context;
        this.access_token = access_token;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // No response payload is read, so false is passed to hasMapOkResults.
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
        try{
            // The token goes under the key "content", not "access_token" as in Task_connectFB.
            json.put("content", access_token);
        } catch (JSONException e){
            e.printStackTrace();
        }
        String url = "auth/google";
        // Task_disconnectGoogle calls this same path with an empty body and -3 instead of -4.
        map = APIManager3.callApi(context, url, json, -4, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_CONNECT_GOOGLE");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
