/*
 * Fetches a coupon by id and then, depending on its type, fetches either the product or the offer
 * it points to, and broadcasts the results together. doInBackground makes the two calls in
 * sequence. Each call overwrites the shared map field, so the second response check reads only the
 * second call's response. A failure at either stage copies result and error from whichever
 * response failed. After a second-stage failure, coupon is already set, so the broadcast can carry
 * a coupon with a null offer.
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
import com.soltelio.spiiky.Data.Offer;
import com.soltelio.spiiky.Data.Product;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getCouponFromNotif extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long coupon_id;

    private Map<String, Object> map;
    /**
     * Value broadcast when no response supplies a code and the success path is not reached.
     */
    private int result = -1003;
    private Coupon coupon;
    private Offer offer;
    private Product product;

    private String error;

    public Task_getCouponFromNotif(Context context, long coupon_id) {
        this.context = context;
        this.coupon_id = coupon_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Retrieve the coupon
        putValuesAndCallCoupon();
        if (AMUtils.hasMapOkResults(map, true)) {
            // Order matters: the type check and both follow-up URL builders read coupon, which is
            // only assigned here.
            getPayloadCoupon((String) map.get("payload"));

            // Retrieve the specific offer (type 4 coupons belong to a product)
            if (coupon.getType() == 4) {
                putValuesAndCallProduct();
            }
            else {
                putValuesAndCallOffer();
            }

            // map now holds the offer or product response, not the coupon response checked above.
            if (AMUtils.hasMapOkResults(map, true)) {
                // The product response is also parsed with parseOffer and is stored in offer.
                getPayloadOffer((String) map.get("payload"));
                this.result = 200;
            }
            else {
                // For example, a second response with result 404 but no "error" key ends with
                // result -1003.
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
        }
        else {
            // Reached when the coupon call itself was rejected, so coupon and offer are both still
            // null when broadcast.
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
        // The success path sets result to 200, so a full success broadcasts 200.
        return null;
    }

    public void putValuesAndCallCoupon() {
        JSONObject json_obj = new JSONObject();

        // For example, coupon_id 42 gives "coupons/42", sent with an empty JSON body.
        String service_url = "coupons/" + Long.toString(coupon_id);

        map = APIManager3.callApi(context, service_url, json_obj,
            -2, true, true, false);
    }

    public void putValuesAndCallOffer() {
        JSONObject json_obj = new JSONObject();

        // The coupon's offer id becomes the path, so offer id 7 gives "/offers/7".
        String service_url = "/offers/" + Long.toString(coupon.getOffer_id());

        map = APIManager3.callApi(context, service_url, json_obj,
            -2, true, true, false);
    }

    public void putValuesAndCallProduct() {
        JSONObject json_obj = new JSONObject();

        // The product route also uses getOffer_id, so an id of 7 gives "/products/7".
        String service_url = "/products/" + Long.toString(coupon.getOffer_id());

        map = APIManager3.callApi(context, service_url, json_obj,
            -2, true, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_COUPON_FROM_NOTIF");

            // The receiver gets result, error and the three objects. Any object whose call or
            // parse did not run is sent as null.
            intent.putExtra("result", result);
            intent.putExtra("error", error);

            intent.putExtra("coupon", coupon);
            intent.putExtra("offer", offer);
            intent.putExtra("product", product);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayloadCoupon(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            JSONObject cnt = obj.getJSONObject("cnt");

            // A JSONException here is printed and swallowed, leaving coupon null.
            this.coupon = Parser.parseCoupon(cnt, "", "");

        } catch (JSONException e) { e.printStackTrace(); }
    }

    public void getPayloadOffer(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            JSONObject cnt = obj.getJSONObject("cnt");

            // A JSONException here is printed and swallowed, leaving offer null even though result
            // is set to 200 afterwards.
            this.offer = Parser.parseOffer(cnt);

        } catch (JSONException e) { e.printStackTrace(); }
    }
}
