/*
 * Fetches one coupon by its id and broadcasts the parsed Coupon as ACTION_GET_COUPON, the same
 * action Task_getCoupon uses but without the offer or flag extras. doInBackground calls
 * putValuesAndCall, checks the response and, on success, lets getPayload parse the coupon.
 * onPostExecute then sends result, error and coupon.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Coupon;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getCouponFromDetails extends AsyncTask<Void, Void, Void> {

    private int result = -1003;
    private String error;
    /**
     * Held strongly, unlike in Task_getCoupon, so the context stays reachable for as long as the
     * task object does.
     */
    private Context context;
    private Map<String, Object> map;
    private Coupon coupon;
    private long coupon_id;

    public Task_getCouponFromDetails(Context context, long coupon_id) {
        this.context = context;
        this.coupon_id = coupon_id;

    }

    @Override
    protected Void doInBackground(Void... params) {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String) map.get("payload"));
            result = 200;
        } else {
            if (map.containsKey("result")) result = (Integer) map.get("result");
            else result = -1003;

            // Without an error key the outcome is -1003 even if a result code was copied above.
            if (map.containsKey("error")) error = (String) map.get("error");
            else result = -1003;
        }

        return null;
    }

    public void putValuesAndCall() {

        JSONObject json = new JSONObject();

        // For example, coupon_id 31 gives coupons/31, the same path Task_getCoupon builds from an
        // offer's coupon.
        String url = "coupons/" + Long.toString(coupon_id);
        map = APIManager3.callApi(context, url, json, -2, true, true, false);

    }

    @Override
    protected void onPostExecute(Void v) {
        if (context != null) {
            Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_COUPON");
            i.putExtra("result", result);
            i.putExtra("error", error);
            // Receivers of this action must allow the offer, onlyUsed and showCoupon extras to be
            // absent, since only Task_getCoupon adds them.
            i.putExtra("coupon", coupon);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject response = new JSONObject(payload);

            // A missing cnt object throws and leaves coupon null, while result still becomes 200.
            this.coupon = Parser.parseCoupon(response.getJSONObject("cnt"), "", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
