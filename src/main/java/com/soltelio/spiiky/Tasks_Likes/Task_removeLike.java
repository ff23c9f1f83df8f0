/*
 * Removes a like from an offer or a product through the API. It builds the same path as adding a
 * like but passes -3 as the mode argument where adding passes -1. The outcome stays in the result
 * and error fields, and nothing is broadcast.
 */
package com.soltelio.spiiky.Tasks_Likes;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_removeLike extends AsyncTask<Void, Void, Void> {
    private long offer_id;
    private Context context;
    private Map<String, Object> map;
    private int result = -1003;
    private String error;
    private boolean offer;

    public Task_removeLike(Context context, long offer_id, boolean offer) {
        this.context = context;
        this.offer_id = offer_id;
        this.offer = offer;
    }

    @Override
    protected Void doInBackground(Void... params) {

        this.putValuesAndCall();
        if (AMUtils.hasMapOkResults(map, false)) {
            // hasMapOkResults is called with false here, as in Task_addLike, so no payload is
            // read.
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
        // Offer true with id 9 gives "likes/offers/9"; offer false gives "likes/products/9".
        String url = offer ? "likes/offers/" + Long.toString(offer_id) : "likes/products/" + Long.toString(offer_id);
        map = APIManager3.callApi(context, url, data, -3, false, false, false);
    }
}
