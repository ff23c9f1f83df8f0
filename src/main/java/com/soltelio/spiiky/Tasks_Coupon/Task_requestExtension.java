/*
 * Sends an extension request for a coupon with an optional message and broadcasts whether the
 * server accepted it. The context is held through a WeakReference. If it has been collected,
 * putValuesAndCall makes no call and map stays null, so doInBackground returns with result still
 * -1003 and error null. No payload is read: only the response check and the response's result and
 * error matter. onPostExecute reads the reference again and broadcasts only if the context is
 * still alive.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Task_requestExtension extends AsyncTask<Void, Void, Void> {

    /**
     * A WeakReference does not keep the context from being garbage collected while the task runs.
     */
    private WeakReference<Context> wContext;
    private long coupon_id;
    private String reason;

    private Map<String, Object> map;
    private int result = -1003;

    private String error;

    public Task_requestExtension(Context context, long coupon_id, String reason) {
        this.wContext = new WeakReference<>(context);
        this.coupon_id = coupon_id;
        this.reason = reason;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // A null map means no call was made, so the broadcast carries the default result and a
        // null error.
        if (map == null)
            return null;
        if (AMUtils.hasMapOkResults(map, false))
            result = 200;
        else {
            // If the context was gone before the call, the method has already returned above.
            if (map.containsKey("result"))
                this.result = (int) map.get("result");
            else
                this.result = -1003;

            if (map.containsKey("error")) {
                // The cast expects a String. When the key is missing, result is reset to -1003
                // below.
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
            // With a null reason the body is an empty JSON object.
            if (reason != null)
                json_obj.put("content", reason);
        } catch (JSONException e) { e.printStackTrace(); }

        // For example, coupon_id 42 gives "coupons/42//request_extension".
        String service_url = "coupons/" + Long.toString(coupon_id) + "//request_extension";

        Context context = wContext.get();
        if (context != null) {
            map = APIManager3.callApi(context, service_url, json_obj,
                -1, false, false, false);
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // The reference is read again because the context may have been collected while the call
        // ran.
        Context context = wContext.get();
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_REQUEST_COUPON_EXTENSION");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
