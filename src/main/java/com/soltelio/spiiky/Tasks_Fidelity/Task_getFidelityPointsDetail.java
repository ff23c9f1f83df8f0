/*
 * Fetches the fidelity points detail from the API on a background thread, turns the JSON payload
 * into a list of detail items, and announces the outcome through a local broadcast. doInBackground
 * makes the call and hands the response map to parseResponse, which fills the result, error and
 * list fields. Only then are those fields copied into the broadcast extras, so parsing must finish
 * before the intent is built.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data.FidelityPointsDetailItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getFidelityPointsDetail extends AsyncTask<Void, Void, Void> {
    int result = 0;
    String error = null;
    ArrayList<FidelityPointsDetailItem> list = null;
    /**
     * Held weakly so a pending task does not keep the caller's context alive; if the context has
     * been collected when the task runs, no call is made and nothing is broadcast.
     */
    private WeakReference<Context> contextWeak;

    public Task_getFidelityPointsDetail(Context context) {
        contextWeak = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = contextWeak.get();
        if (context == null) return null;

        Map<String, Object> map = APIManager3.callApi(
                context,
                "/fidelity/points/details",
                new JSONObject(),
                -2,
                true, false, false);
        this.parseResponse(map);

        // The broadcast is sent straight from the background thread. The list extra is null when
        // the payload had no entries or failed to parse, not an empty list.
        Intent broadcast = new Intent("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS_DETAILS");
        broadcast.putExtra("list", list);
        broadcast.putExtra("result", result);
        broadcast.putExtra("error", error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        return null;
    }

    private void parseResponse(Map<String, Object> map) {
        // -1003 is the fallback code when the map carries no "result" entry; error stays null when
        // the map has no "error" entry.
        result = -1003;
        if (map.containsKey("result")) result = (int) map.get("result");
        if (map.containsKey("error")) error = (String) map.get("error");
        if (AMUtils.hasMapOkResults(map, true)) {
            try {
                String payload = (String) map.get("payload");
                JSONObject jObj = new JSONObject(payload);
                JSONArray jArray = jObj.optJSONArray("cnt");
                // A missing or empty "cnt" array leaves list null. Entries that come back null are
                // skipped, so the list can be shorter than the array.
                if (jArray != null && jArray.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        if (obj != null) {
                            list.add(new FidelityPointsDetailItem(obj));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
