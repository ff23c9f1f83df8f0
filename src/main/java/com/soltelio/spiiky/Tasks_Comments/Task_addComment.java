/*
 * Posts a comment's text for an offer or a product and reports success or failure through a local
 * broadcast. putValuesAndCall builds the JSON body and the target path, doInBackground turns the
 * returned map into a result code and error message, and onPostExecute sends them as
 * ACTION_ADD_COMMENT.
 */
package com.soltelio.spiiky.Tasks_Comments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_addComment extends AsyncTask<Void, Void, Void> {

    /**
     * Stays -1003 unless the call succeeds with 200 or the response supplies its own code.
     */
    private int result = -1003;
    private String error;
    private Context context;
    private Map<String, Object> map;
    private long offer_id;
    private String comment;
    /**
     * Chooses the offers path when true and the products path otherwise; offer_id is the id in
     * either case.
     */
    private boolean offer;

    public Task_addComment(Context context, long offer_id, String comment, boolean offer) {
        this.context = context;
        this.offer_id = offer_id;
        this.comment = comment;
        this.offer = offer;
    }

    @Override
    protected Void doInBackground(Void... params) {

        putValuesAndCall();

        // Passes false, as do the other tasks here that never read a payload; those that parse one
        // pass true.
        if (AMUtils.hasMapOkResults(map, false)) {
            result = 200;
        } else {
            if (map.containsKey("result")) {
                result = (Integer) map.get("result");
            } else {
                result = -1003;
            }

            // Without an error key the outcome is -1003 even when a result code was found above.
            if (map.containsKey("error")) {
                error = (String) map.get("error");
            } else {
                result = -1003;
            }
        }

        return null;
    }

    public void putValuesAndCall() {

        try {

            JSONObject json = new JSONObject();
            json.put("text", comment);
            String url;
            if (offer) {
                // For example, offer_id 42 with offer true gives comments/offers/42, and with
                // offer false gives comments/products/42.
                url = "comments/offers/" + Long.toString(offer_id);
            }else{
                url = "comments/products/" + Long.toString(offer_id);
            }

            map = APIManager3.callApi(context, url, json, -1, false, false, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        // The context is held strongly, so this check fails only if null was passed to the
        // constructor.
        if (context != null) {
            Intent i = new Intent("com.soltelio.spiiky.ACTION_ADD_COMMENT");
            i.putExtra("result", result);
            i.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }
}
