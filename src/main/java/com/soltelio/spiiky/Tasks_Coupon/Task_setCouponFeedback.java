/*
 * Posts a rating and optional text for a coupon and broadcasts whether the server accepted it.
 * doInBackground builds and sends the request through putValuesAndCall. If the response is
 * accepted, result becomes 200. Otherwise result and error are copied from the response map. No
 * payload is parsed, so the broadcast carries only result and error.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_setCouponFeedback extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long coupon_id;
    /**
     * Sent as a JSON number under "points".
     */
    private float points;
    private String text;

    private Map<String, Object> map;
    private int result = -1003;

    private String error;

    public Task_setCouponFeedback(Context context, long coupon_id, float points, String text) {
        this.context = context;
        this.coupon_id = coupon_id;
        this.points = points;
        this.text = text;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, false))
            result = 200;
        else {
            // The cast unboxes an Integer. With no "error" key, the branch below overwrites it
            // with -1003.
            if (map.containsKey("result"))
                this.result = (int) map.get("result");
            else
                this.result = -1003;

            if (map.containsKey("error")) {
                this.error = (String) map.get("error");
            }
            else
                this.result = -1003;
        }
        return null;
    }

    public void putValuesAndCall() {
        JSONObject json_obj = new JSONObject();

        try {
            json_obj.put("points", points);
            // text must not be null. An empty string omits the "text" key, so only points are
            // sent.
            if (!text.isEmpty())
                json_obj.put("text", text);
        } catch (JSONException e) { e.printStackTrace(); }

        // For example, coupon_id 42 gives "coupons/42/feedback".
        String service_url = "coupons/" + Long.toString(coupon_id) + "/feedback";

        map = APIManager3.callApi(context, service_url, json_obj,
            -1, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_SET_FEEDBACK");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
