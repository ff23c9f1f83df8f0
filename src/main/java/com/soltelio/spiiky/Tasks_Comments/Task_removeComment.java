/*
 * Deletes one comment from an offer or a product and tells listeners, through
 * ACTION_REMOVE_COMMENT, whether it worked. doInBackground calls putValuesAndCall and maps the
 * response to a result code and error text. onPostExecute broadcasts them together with the list
 * position given to the constructor.
 */
package com.soltelio.spiiky.Tasks_Comments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_removeComment extends AsyncTask<Void, Void, Void> {
    private int result = -1003;
    private String error;
    private Context context;
    private Map<String, Object> map;
    private long target_id;
    private long comment_id;
    /**
     * Never sent to the server; it is only echoed back in the broadcast so the receiver knows
     * which row the request was for.
     */
    private int position;
    private boolean offer;

    public Task_removeComment(Context context, long target_id, long comment_id, int position, boolean offer) {
        this.context = context;
        this.target_id = target_id;
        this.comment_id = comment_id;
        this.position = position;
        this.offer = offer;
    }

    @Override
    protected Void doInBackground(Void... params) {

        putValuesAndCall();

        // Passes false because no payload is read from a delete response.
        if (AMUtils.hasMapOkResults(map, false)) {
            result = 200;
        } else {
            if (map.containsKey("result")) {
                result = (Integer) map.get("result");
            } else {
                result = -1003;
            }

            // Without an error key the outcome is reset to -1003 even if a result code was copied
            // above.
            if (map.containsKey("error")) {
                error = (String) map.get("error");
            } else {
                result = -1003;
            }
        }

        return null;
    }


    public void putValuesAndCall() {
        // An empty body is sent; the comment is identified entirely by the path.
        JSONObject json = new JSONObject();
        String url;
        // For example, target_id 7, comment_id 15 and offer false give comments/products/7/15.
        if (offer)
            url = "comments/offers/" + Long.toString(target_id) + "/" + Long.toString(comment_id);
        else
            url = "comments/products/" + Long.toString(target_id) + "/" + Long.toString(comment_id);

        map = APIManager3.callApi(context, url, json, -3, false, false, false);
    }


    @Override
    protected void onPostExecute(Void v) {
        if (context != null) {
            Intent i = new Intent("com.soltelio.spiiky.ACTION_REMOVE_COMMENT");
            i.putExtra("result", result);
            i.putExtra("error", error);
            // position is passed back unchanged, whether or not the delete succeeded.
            i.putExtra("position", position);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }
}
