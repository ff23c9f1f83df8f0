/*
 * Fetches the current agreement from the API on a background thread and broadcasts it in-process.
 * doInBackground calls the "agreements" endpoint. On success it parses the first entry of the
 * payload's "cnt" array into agreement_id and url and sets result to 200. Otherwise it copies the
 * server's result code and error. onPostExecute then sends ACTION_GET_AGREEMENTS with result,
 * error, agreement_id and url.
 */
package com.soltelio.spiiky.Tasks_Agreements;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getAgreement extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Map<String, Object> map;
    /**
     * -1003 is the fallback code used when no server result is available; 200 marks success.
     */
    private int result = -1003;
    private String error;
    private long agreement_id;
    private String url;

    public Task_getAgreement(Context context){
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        if(AMUtils.hasMapOkResults(map, true)){
            // The payload is parsed before result is set, so a payload that fails to parse still
            // ends with result 200, agreement_id 0 and url null.
            getPayload((String) map.get("payload"));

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
        map = APIManager3.callApi(context,
                "agreements",
                json,
                -2, true, true, false);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_AGREEMENTS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("agreement_id", agreement_id);
            intent.putExtra("url", url);
            // Only receivers registered with LocalBroadcastManager in this process get the intent;
            // onPostExecute runs on the main thread after doInBackground has finished writing the
            // fields.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject root = new JSONObject(payload);
            JSONArray jsonArray = root.getJSONArray("cnt");

            // Only index 0 is read. An empty "cnt" array leaves agreement_id at 0 and url null
            // while result stays 200, so receivers should check url before using it.
            if(jsonArray.length() != 0) {

                JSONObject jsonLink = jsonArray.getJSONObject(0);
                agreement_id = jsonLink.getLong("id");
                url = jsonLink.getString("url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
