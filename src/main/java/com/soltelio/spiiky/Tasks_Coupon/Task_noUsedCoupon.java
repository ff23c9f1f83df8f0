/*
 * Reports to the server that a coupon was not used, with a reason, and broadcasts the reply.
 * doInBackground posts through putValuesAndCall. If AMUtils.hasMapOkResults accepts the response,
 * getPayload pulls fidelity, blocked and block_days from the payload. Otherwise result and error
 * are copied from the response map. onPostExecute sends all of these, plus the unchanged position
 * from the constructor, in one local broadcast.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_noUsedCoupon extends AsyncTask<Void, Void, Void>{

    private Context context;
    private long coupon_id;
    /**
     * Sent in the request body under the key "reason".
     */
    private String reason;
    /**
     * Not part of the request. It is only echoed back in the broadcast.
     */
    private int position;

    private Map<String, Object> map;
    private int result = -1003;
    /**
     * This field and the two below are broadcast with their defaults (0, false, 0) on failure or
     * when the payload omits their keys.
     */
    private int fidelity;
    private boolean blocked = false;
    private int block_days = 0;

    private String error;

    public Task_noUsedCoupon(Context context, long coupon_id, String reason, int position) {
        this.context = context;
        this.coupon_id = coupon_id;
        this.reason = reason;
        this.position = position;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String) map.get("payload"));

            result = 200;
        }
        else {
            // The cast unboxes an Integer. If no "error" key follows, result is reset to -1003
            // below.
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
            // org.json's put with a null value removes the key, so a null reason sends an empty
            // object.
            json_obj.put("reason", reason);
        } catch (JSONException e) { e.printStackTrace(); }

        // For example, coupon_id 42 gives "coupons/42/not_used".
        String service_url = "coupons/" + Long.toString(coupon_id) + "/not_used";

        map = APIManager3.callApi(context, service_url, json_obj,
            -1, true, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_NOT_USED_COUPON");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            intent.putExtra("position", position);

            intent.putExtra("fidelity", fidelity);
            intent.putExtra("blocked", blocked);
            intent.putExtra("block_days", block_days);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);

            JSONObject cnt = obj.getJSONObject("cnt");

            // Keys are read in order. A value of the wrong type throws JSONException, so the
            // remaining fields keep their defaults.
            if (C_F.isJSONOk(cnt, "fidelity")) {
                this.fidelity = cnt.getInt("fidelity");
            }
            if (C_F.isJSONOk(cnt, "blocked")) {
                this.blocked = cnt.getBoolean("blocked");
            }
            if (C_F.isJSONOk(cnt, "block_days")) {
                this.block_days = cnt.getInt("block_days");
            }

        } catch (JSONException e) { e.printStackTrace(); }
    }
}
