/*
 * Adds a like to an offer or a product through the API. Nothing is broadcast: the outcome is only
 * kept in the result and error fields, which no code in this class reads back.
 */
package com.soltelio.spiiky.Tasks_Likes;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_addLike extends AsyncTask<Void, Void, Void> {
    private long offer_id;
    /**
     * Held as a strong reference for the whole life of the task, unlike the weak references in the
     * fidelity tasks.
     */
    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    private boolean offer;

    public Task_addLike(Context context, long offer_id, boolean offer) {
        this.context = context;
        this.offer_id = offer_id;
        this.offer = offer;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, false)) {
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
        JSONObject data = new JSONObject();
        // The offer flag picks the path prefix; offer true with id 12 gives "likes/offers/12", and
        // false gives "likes/products/12".
        String url = offer ? "likes/offers/" + Long.toString(offer_id) : "likes/products/" + Long.toString(offer_id);
        map = APIManager3.callApi(context, url, data, -1, false, false, false);
    }
}
