/*
 * Redeems one prize of a fidelity campaign and broadcasts the resulting coupon. putValuesAndCall
 * calls the redeem path and stores the response map in a field. doInBackground then classifies
 * that map and, on success, parses its "cnt" object into a coupon. onPostExecute sends result,
 * error and coupon on the main thread. The fields carry state from the worker thread to
 * onPostExecute, and map stays null when the context was already gone.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Coupon;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_redeemGift extends AsyncTask<Void, Void, Void> {

    private long id_prize, id_campaign;
    /**
     * Starts at -1003, so that code is what gets reported when doInBackground returns early
     * without a response.
     */
    private int result = -1003;
    private String error;
    private Coupon coupon;
    private Map<String, Object> map;
    private WeakReference<Context> contextWeak;

    public Task_redeemGift(Context context, long id_campaign, long id_prize) {
        contextWeak = new WeakReference<>(context);
        this.id_campaign = id_campaign;
        this.id_prize = id_prize;
    }

    @Override
    protected Void doInBackground(Void... params) {

        this.putValuesAndCall();
        // no call was made because the context is gone
        if (map == null) return null;
        if (AMUtils.hasMapOkResults(map, true)) {
            String payload = (String) map.get("payload");
            getPayload(payload);
            // Set after parsing, so 200 is reported once the map is accepted, even if getPayload
            // failed and coupon is still null.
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
        Context context = contextWeak.get();
        if (context == null) return;

        JSONObject data = new JSONObject();
        // Locale.US formats the ids as plain digits; campaign 3 and prize 15 give
        // "/fidelity/campaigns/3/prizes/15/redeem".
        map = APIManager3.callApi(context,String.format(Locale.US, "/fidelity/campaigns/%d/prizes/%d/redeem",
                id_campaign, id_prize), data, -1, true, false, false);
    }

    @Override
    protected void onPostExecute(Void param) {
        Context context = contextWeak.get();
        // The context is read again here because it may have been collected after the background
        // work finished; in that case nothing is broadcast.
        if (context == null) return;

        Intent broadcast = new Intent("com.soltelio.spiiky.ACTION_REDEEM_GIFT");
        broadcast.putExtra("result", result);
        broadcast.putExtra("error", error);
        broadcast.putExtra("coupon", coupon);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

    public void getPayload(String data) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(data);
            // A missing "cnt" object throws here, and coupon stays null.
            JSONObject cntJSON = jObj.getJSONObject("cnt");
            this.coupon = Parser.parseCoupon(cntJSON, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
