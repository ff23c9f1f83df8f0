/*
 * Sends a user's support message to "assistance/generic" on a background thread and broadcasts the
 * outcome. putValuesAndCall builds a JSON body from name, content and an optional phone.
 * doInBackground maps the response to result and error. onPostExecute sends
 * ACTION_REQUEST_ASSISTANCE_GENERIC with both in-process.
 */
package com.soltelio.spiiky.Tasks_Assistance;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_reportIssue extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    private String name, content, phone;

    public Task_reportIssue(Context context, String name, String content, String phone){
        this.context = context;
        this.name = name;
        this.content = content;
        this.phone = phone;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if(AMUtils.hasMapOkResults(map, false)){

            result = 200;
        } else {
            // On failure the receiver gets the server's own code; for example, a map holding
            // result 400 is broadcast as 400 rather than 200.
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
            json.put("name", name);
            // The content field is sent under the key "message".
            json.put("message", content);
            // phone must be non-null: an empty string leaves out the "phone" key, and any other
            // value is sent as given.
            if(!phone.isEmpty())json.put("phone", phone);
        } catch (JSONException e){
            // A JSONException is only logged, and the request still goes out with whatever keys
            // were added before it.
            e.printStackTrace();
        }
        String url = "assistance/generic";
        map = APIManager3.callApi(context, url, json, -1, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_REQUEST_ASSISTANCE_GENERIC");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
