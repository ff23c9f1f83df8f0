/*
 * Requests a coupon for an offer and reports the id of the created coupon in the broadcast
 * ACTION_DOWNLOAD_OFFER. putValuesAndCall builds a body from the constructor values plus any
 * referral data stored in shared preferences. doInBackground checks the response and, on success,
 * lets getPayload read the new coupon id. onPostExecute then sends result, error and coupon_id.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_downloadOfferCoupon extends AsyncTask<Void, Void, Void> {

    private int result = -1003;
    private String error;
    private Context context;
    private Map<String, Object> map;
    private int qty;
    private long offer_id;
    private long price_id;
    private boolean hidden;
    /**
     * Stays 0 unless a successful payload holds an id that C_F.isJSONOk accepts, so receivers get
     * 0 when no id was read.
     */
    private long coupon_id;
    private int pointsDiscount;
    /**
     * Optional; it is sent as discount_code only when not null.
     */
    private String discountCode;


    public Task_downloadOfferCoupon(Context context, int qty, long offer_id, long price_id, boolean hidden, int pointsDiscount, String discountCode) {

        this.context = context;
        this.qty = qty;
        this.offer_id = offer_id;
        this.price_id = price_id;
        this.hidden = hidden;
        this.pointsDiscount = pointsDiscount;
        this.discountCode = discountCode;
    }

    @Override
    protected Void doInBackground(Void... params) {

        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String) map.get("payload"));
            // result is 200 whenever the response passes the check, even if getPayload finds no
            // id.
            result = 200;
        } else {
            if (map.containsKey("result")) {
                result = (Integer) map.get("result");
            } else {
                result = -1003;
            }

            if (map.containsKey("error")) {
                error = (String) map.get("error");
            } else {
                result = -1003;
            }
        }


        return null;
    }


    public void putValuesAndCall() {
        JSONObject json = new JSONObject();
        try {
            // For example, qty 2, offer_id 5, price_id 8 and hidden false put
            // {"qty":2,"offer_id":5,"price_id":8,"hidden":false} in the body, plus the optional
            // keys below.
            json.put("qty", qty);
            json.put("offer_id", offer_id);
            json.put("price_id", price_id);
            json.put("hidden", hidden);
            if (this.discountCode != null) {
                json.put("discount_code", this.discountCode);
            }

            // Referral values are copied only when their preference key exists, so requests
            // without stored referral data carry neither field.
            SharedPreferences sharedPreferences = C_F.getSharedPreferences(this.context);
            if (sharedPreferences.contains("ref_c")){
                json.put("referral_campaign", sharedPreferences.getString("ref_c", "null"));
            }
            if (sharedPreferences.contains("ref_s")){
                json.put("referral_sender", sharedPreferences.getString("ref_s", "null"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call is made even if building the body threw part way, in which case only the fields
        // put so far are sent.
        map = APIManager3.callApi(context, "downloads/offer/" + Long.toString(offer_id), json, -1, true, false, false);
    }

    @Override
    protected void onPostExecute(Void v) {
        if (context != null) {
            Intent i = new Intent("com.soltelio.spiiky.ACTION_DOWNLOAD_OFFER");
            i.putExtra("result", result);
            i.putExtra("error", error);
            i.putExtra("coupon_id", coupon_id);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject response = new JSONObject(payload);

            // Here cnt is an object, not an array. A missing cnt throws, the exception is only
            // printed, and coupon_id stays 0.
            JSONObject payloadJSON = response.getJSONObject("cnt");
            // Parse coupon id
            if (C_F.isJSONOk(payloadJSON,"id")) {
                this.coupon_id = payloadJSON.getLong("id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
