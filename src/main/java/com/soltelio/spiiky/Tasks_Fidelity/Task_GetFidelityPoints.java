/*
 * Fetches one page of fidelity point entries and broadcasts them as a list of FIdelityPointsItem.
 * doInBackground runs putValuesAndCall, which stores the API reply in the map field. It then
 * either parses the payload into items and sets result to 200, or copies result and error from the
 * map. onPostExecute sends result, error and items in an ACTION_GET_FIDELITY_POINTS intent. The
 * count and lastId given to the constructor become the page size and cursor of the query.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data.FIdelityPointsItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_GetFidelityPoints extends AsyncTask<Void, Void, Void> {

    private long id;
    private int count;
    private long lastId;

    private WeakReference<Context> contextWeak;

    private Map<String, Object> map;

    private int result = -1003;
    private String error;

    private ArrayList<FIdelityPointsItem> items;


    public Task_GetFidelityPoints(Context context, long id, int count, long lastId) {
        contextWeak = new WeakReference<>(context);
        this.id = id;
        this.count = count;
        this.lastId = lastId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String)map.get("payload"));
            // On success the result is forced to 200 instead of being taken from the map.
            result = 200;


        } else {

            if (map == null) map = new HashMap<>();

            if (map.containsKey("result"))
                result = (int) map.get("result");
            else result = -1003;

            if (map.containsKey("error"))
                error = (String) map.get("error");
            else result = -1003;
        }

        return null;
    }

    public void putValuesAndCall() {

        try {
            Context context = contextWeak.get();
            if (context == null) return;

            JSONObject query = new JSONObject();
            // The page size is sent as a string, e.g. count 20 becomes "20".
            query.put("count", Integer.toString(count));

            // -1 means no paging cursor
            if (lastId != -1)
                query.put("last_id", Long.toString(lastId));

            map = APIManager3.callApi(context, "/fidelity/points", query, -2, true, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (map == null) map = new HashMap<>();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Context context = contextWeak.get();
        if (context == null) return;

        Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS");
        intent.putExtra("result", result);
        intent.putExtra("error", error);
        intent.putExtra("items", items);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getPayload(String payload) {
        try {
            JSONObject jPayload = new JSONObject(payload);
            // The list is created before "cnt" is checked, so an accepted reply without entries
            // still broadcasts an empty list; items stays null when the payload itself fails to
            // parse or the call was not accepted.
            items = new ArrayList<>();

            if (C_F.isJSONOk(jPayload, "cnt")) {

                JSONArray jArr = jPayload.getJSONArray("cnt");


                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    items.add(new FIdelityPointsItem(jObj));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
