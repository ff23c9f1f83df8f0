/*
 * Fetches the users who liked an offer or a product and broadcasts them locally. doInBackground
 * calls the API through putValuesAndCall, records result and error, and on an accepted response
 * parses each entry of the "cnt" array into a User with Parser.parseUser. onPostExecute then sends
 * result, error and the user list on the main thread. The fields carry this state from the worker
 * thread to onPostExecute.
 */
package com.soltelio.spiiky.Tasks_Likes;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.User;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getLikes extends AsyncTask<Void, Void, Void> {
    private long offer_id;
    /**
     * Strong reference, checked for null only in onPostExecute.
     */
    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    private ArrayList<User> users;
    private boolean offer;

    public Task_getLikes(Context context, long offer_id, boolean offer) {
        this.context = context;
        this.offer_id = offer_id;
        this.offer = offer;
    }

    @Override
    protected Void doInBackground(Void... params) {

        this.putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, true)) {
            String payload = (String) map.get("payload");
            getPayload(payload);
            // 200 is set after parsing, so it is reported even when users is null or only partly
            // filled.
            result = 200;
        } else {
            if (map.containsKey("result")) result = (int) map.get("result");
            else result = -1003;
            if (map.containsKey("error")) {
                error = (String) map.get("error");
            } else result = -1003;
        }
        return null;
    }

    public void putValuesAndCall() {
        JSONObject data = new JSONObject();
        // Offer false with id 5 gives "likes/products/5"; offer true gives "likes/offers/5".
        String url = offer ? "likes/offers/" + Long.toString(offer_id) : "likes/products/" + Long.toString(offer_id);
        map = APIManager3.callApi(context, url, data, -2, true, true, false);
    }

    @Override
    protected void onPostExecute(Void param) {

        if (context != null) {
            Intent broadcast = new Intent("com.soltelio.spiiky.ACTION_GET_LIKES");
            broadcast.putExtra("result", result);
            broadcast.putExtra("error", error);
            broadcast.putExtra("users", users);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
    }

    public void getPayload(String data) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(data);
            JSONArray jArray = jObj.getJSONArray("cnt");
            // The list is created only after "cnt" is read, so a missing array leaves users null.
            // An exception partway through keeps the users parsed so far.
            users = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                users.add(Parser.parseUser(jArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
