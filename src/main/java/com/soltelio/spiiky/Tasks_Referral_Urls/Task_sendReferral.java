/*
 * Registers a referral by posting a campaign and a sender to "/referral" in the background, then
 * reports the outcome by local broadcast. putValuesAndCall builds the body and stores the response
 * map. doInBackground reads that map to set result and error, and onPostExecute broadcasts both
 * with no payload data.
 */
package com.soltelio.spiiky.Tasks_Referral_Urls;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_sendReferral extends AsyncTask<Void, Void, Void> {

    private Context context;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private String referral_campaign;
    private String referral_sender;

    public Task_sendReferral(Context context, String referral_campaign, String referral_sender) {
        this.context = context;
        this.referral_campaign = referral_campaign;
        this.referral_sender = referral_sender;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        // The second argument is false here, unlike the fetch tasks that pass true and then read
        // "payload"; this task reads no payload.
        if (AMUtils.hasMapOkResults(map, false)){
            result = 200;
        }
        else {

            // On failure the server's result code, which must be an Integer in the map, replaces
            // the default.
            if (map.containsKey("result"))
                result = (int) map.get("result");
            else
                result = -1003;

            if (map.containsKey("error"))
                error = (String) map.get("error");
            else
                result = -1003;
        }

        return null;
    }

    public void putValuesAndCall(){

        try {

            JSONObject object = new JSONObject();
            // JSONObject.put with a null value removes the key rather than storing it, so a null
            // campaign or sender is left out of the body.
            object.put("referral_campaign", referral_campaign);
            object.put("referral_sender", referral_sender);

            map = APIManager3.callApi(
                    context,
                    "/referral",
                    object,
                    -1,
                    false,
                    false,
                    false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            // Only result and error travel with this action; receivers get no other data.
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_SEND_REFERRAL");
            intent.putExtra("result", result);
            intent.putExtra("error", error);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
