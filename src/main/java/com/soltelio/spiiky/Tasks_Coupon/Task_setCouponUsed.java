/*
 * Marks a coupon as used under a given offer, optionally with a total value, and broadcasts
 * whether the server accepted the request. doInBackground calls putValuesAndCall, which stores the
 * response in map. If AMUtils.hasMapOkResults accepts the response, result becomes 200. Otherwise
 * result and error come from the map. Only result and error are broadcast.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_setCouponUsed extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long coupon_id;
    private long offer_id;
    /**
     * Boxed Double, so null can stand for a value that is not sent.
     */
    private Double total_value;

    private Map<String, Object> map;
    private int result = -1003;

    private String error;

    public Task_setCouponUsed(Context context, long coupon_id, long offer_id, Double total_value) {
        this.context = context;
        this.coupon_id = coupon_id;
        this.offer_id = offer_id;
        this.total_value = total_value;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, false))
            result = 200;
        else {
            // The cast unboxes an Integer. If "error" is absent, result ends as -1003.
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
        // Offer 7 and coupon 42 give "management/offers/7/coupons/42/used".
        String service_url =
            "management/offers/" + Long.toString(offer_id) +
            "/coupons/" + Long.toString(coupon_id)
            + "/used";

        JSONObject json_obj = new JSONObject();
        try {
            // When total_value is null the body is an empty JSON object.
            if (total_value != null)
                json_obj.put("total_value", total_value);
        } catch (Exception e) { e.printStackTrace(); }

        map = APIManager3.callApi(context, service_url, json_obj,
            -1, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_SET_COUPON_USED");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
