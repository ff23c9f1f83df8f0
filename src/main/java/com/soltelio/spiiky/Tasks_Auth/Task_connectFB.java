/*
 * Links a Facebook account to the user on the API. putValuesAndCall sends the access token and
 * Facebook user id to "auth/facebook". doInBackground turns the response map into result and
 * error: 200 when AMUtils.hasMapOkResults accepts it, otherwise the server's code or -1003.
 * onPostExecute broadcasts ACTION_CONNECT_FACEBOOK on the main thread.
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

public class Task_connectFB extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    /**
     * These are used only to build the request body; they are not passed on in the broadcast.
     */
    private String access_token, user_fb_id;
    
    public Task_connectFB(Context context, String access_token, String user_fb_id){
        this.context = context;
        this.access_token = access_token;
        this.user_fb_id = user_fb_id;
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
        try{
            json.put("access_token", access_token);
            json.put("user_fb_id", user_fb_id);
        } catch (JSONException e){
            e.printStackTrace();
        }
        String url = "auth/facebook";
        // Task_disconnectFB calls the same path with an empty body and -3 in place of -4.
        map = APIManager3.callApi(context, url, json, -4, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            // Receivers detect success by result == 200; error stays null in that case, because it
            // is only assigned on the failure branch.
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_CONNECT_FACEBOOK");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
