/*
 * Fetches one coupon by id off the UI thread and reports it through a local broadcast.
 * doInBackground calls putValuesAndCall, which stores the API response in map. If
 * AMUtils.hasMapOkResults accepts that response, getPayload parses the "payload" string into
 * coupon and result becomes 200. Otherwise result and error are copied from map. onPostExecute
 * then sends result, error and coupon as extras, so listeners get a null coupon whenever the
 * payload was not parsed.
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

public class Task_getCouponFromDialog extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long coupon_id;

    private Map<String, Object> map;
    /**
     * Value broadcast when neither the success path nor the response map supplies a code.
     */
    private int result = -1003;
    private Coupon coupon;

    private String error;

    public Task_getCouponFromDialog(Context context, long coupon_id) {
        this.context = context;
        this.coupon_id = coupon_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String) map.get("payload"));

            result = 200;
        }
        else {
            // The cast unboxes an Integer. For example, a map holding result 404 but no "error"
            // key ends with -1003, because the branch below resets result.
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

        // For example, coupon_id 42 gives "coupons/42". The request body is an empty JSON object.
        String service_url = "coupons/" + Long.toString(coupon_id);

        map = APIManager3.callApi(context, service_url, json_obj,
            -2, true, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // context is held strongly and only set in the constructor, so this check skips the
        // broadcast only when null was passed in.
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_COUPON_FROM_DIALOG");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            intent.putExtra("coupon", coupon);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            JSONObject cnt = obj.getJSONObject("cnt");

            // A missing "cnt" object throws JSONException, which is printed and swallowed, leaving
            // coupon null in the broadcast.
            this.coupon = Parser.parseCoupon(cnt, "", "");

        } catch (JSONException e) { e.printStackTrace(); }
    }
}
