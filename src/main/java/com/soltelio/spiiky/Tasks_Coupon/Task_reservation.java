/*
 * Books a reservation for a coupon at a given date and time, then broadcasts the conversation id
 * and reservation details from the reply. doInBackground sends the request through
 * putValuesAndCall. On an accepted response, getPayload reads the "cnt" object into
 * conversation_id and reservationInfo. Otherwise result and error are copied from the response
 * map. onPostExecute sends all four values in one local broadcast.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data.ReservationInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_reservation extends AsyncTask<Void, Void, Void>{

    private Context context;
    private long coupon_id;
    private String date;
    private String time;

    private Map<String, Object> map;
    private int result = -1003;

    /**
     * -1 remains when the payload is never parsed. A parsed payload without "id" yields 0 through
     * optLong, so the two cases can be told apart.
     */
    private long conversation_id = -1;
    private ReservationInfo reservationInfo;

    private String error;

    public Task_reservation(Context context, long coupon_id, String date, String time) {
        this.context = context;
        this.coupon_id = coupon_id;
        this.date = date;
        this.time = time;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String) map.get("payload"));

            result = 200;
        }
        else {
            // The cast unboxes an Integer. If "error" is missing, result is reset to -1003 below.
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
            // date must hold a base-10 long such as "123". Long.parseLong throws
            // NumberFormatException, which this JSONException catch does not handle, so the
            // exception leaves doInBackground.
            json_obj.put("date", Long.parseLong(date));
            json_obj.put("time", time);
        } catch (JSONException e) { e.printStackTrace(); }

        // The long is concatenated directly, so coupon_id 42 gives "reservations/coupons/42".
        String service_url = "reservations/coupons/" + coupon_id;

        map = APIManager3.callApi(context, service_url, json_obj,
            -1, true, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_RESERVATION");

            intent.putExtra("result", result);
            intent.putExtra("error", error);

            intent.putExtra("conversation_id", conversation_id);
            // Null when the call failed or the payload did not parse.
            intent.putExtra("reservation_info", reservationInfo);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            JSONObject cnt = obj.getJSONObject("cnt");

            conversation_id = cnt.optLong("id", 0);
            // Reads from the same "cnt" object as the id above.
            reservationInfo = ReservationInfo.Companion.from(cnt);

        } catch (JSONException e) { e.printStackTrace(); }
    }
}
