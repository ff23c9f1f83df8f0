/*
 * Sends an unlock code for a coupon and broadcasts whether the server accepted it. doInBackground
 * calls putValuesAndCall, which posts the code and stores the response in map. If the response is
 * accepted, result becomes 200. Otherwise result and error are copied from the map. onPostExecute
 * broadcasts only result and error.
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

public class Task_unlockCoupon extends AsyncTask<Void, Void, Void>{

    private Context context;
    private long coupon_id;
    /**
     * Sent in the request body under "content".
     */
    private String code;

    private Map<String, Object> map;
    private int result = -1003;

    private String error;

    public Task_unlockCoupon(Context context, long coupon_id, String code) {
        this.context = context;
        this.coupon_id = coupon_id;
        this.code = code;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, false))
            result = 200;
        else {
            // The cast unboxes an Integer. A missing "error" key resets result to -1003 below.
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
            // A null code removes the key, because org.json's put drops null values, leaving an
            // empty body.
            json_obj.put("content", code);
        } catch (JSONException e) { e.printStackTrace(); }

        // For example, coupon_id 42 gives "coupons/42/unlock".
        String service_url = "coupons/" + Long.toString(coupon_id) + "/unlock";

        map = APIManager3.callApi(context, service_url, json_obj,
            -1, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_UNLOCK_COUPON");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
