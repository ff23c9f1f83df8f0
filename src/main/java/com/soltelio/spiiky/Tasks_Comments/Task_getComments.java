/*
 * Fetches a page of comments for an offer or a product and delivers them as parsed Comment objects
 * in a local broadcast. The constructor fixes the page size, the paging cursor and the target, and
 * putValuesAndCall sends them. doInBackground then decides the result code and, on success, has
 * getPayload fill the comments list. onPostExecute broadcasts result, error and the list as
 * ACTION_GET_COMMENTS.
 */
package com.soltelio.spiiky.Tasks_Comments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Comment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getComments extends AsyncTask<Void, Void, Void> {
    private int result = -1003;
    private String error;
    private Context context;
    private long offer_id;
    private ArrayList<Comment> comments;
    private Map<String, Object> map;
    /**
     * Page size, sent in string form as the top field.
     */
    private int count;
    /**
     * Paging cursor; the value -1 leaves last_id out of the request body entirely.
     */
    private long last_id;
    private boolean offer;

    public Task_getComments(Context context, int count, long last_id, long offer_id, boolean offer) {

        this.context = context;
        this.offer_id = offer_id;
        this.count = count;
        this.last_id = last_id;
        this.offer = offer;

    }

    @Override
    protected Void doInBackground(Void... params) {

        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true)) {
            // The payload is read only after the response passed the check. result becomes 200
            // even if parsing fails and comments ends up null or partial.
            getPayload((String) map.get("payload"));
            result = 200;
        } else {
            if (map.containsKey("result")) {
                result = (Integer) map.get("result");
            } else {
                result = -1003;
            }

            // A response without an error key ends as -1003 regardless of any result code it held.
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
            // Both numbers are sent as strings; for example, count 20 and last_id 123 give the
            // body {"top":"20","last_id":"123"}.
            json.put("top", Integer.toString(count));
            if (last_id != -1)
                json.put("last_id", Long.toString(last_id));

            String url;
            if (offer) {
                url = "comments/offers/" + Long.toString(offer_id);
            }else{
                url = "comments/products/" + Long.toString(offer_id);
            }

            map = APIManager3.callApi(context, url, json, -2, true, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        if (context != null) {
            Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_COMMENTS");
            i.putExtra("result", result);
            i.putExtra("error", error);
            // comments is null unless getPayload got far enough to create the list.
            i.putExtra("comments", comments);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }

    public void getPayload(String payload) {
        try {
            JSONObject response = new JSONObject(payload);

            // A missing cnt array throws before the list is created, leaving comments null. A
            // failing entry stops the loop and keeps the comments parsed before it.
            JSONArray data = response.getJSONArray("cnt");
            this.comments = new ArrayList<>();

            for (int i = 0; i < data.length(); i++) {
                JSONObject c_tmp = data.getJSONObject(i);
                comments.add(Parser.parseComment(c_tmp));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
