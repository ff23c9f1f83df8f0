/*
 * Fetches the URL and text for one fidelity campaign on a background thread and reports them
 * through a local broadcast. doInBackground builds the path from the first Long argument, calls
 * APIManager3.callApi and lets parseResponse fill the result, error, url and text fields.
 * onPostExecute then copies those fields, together with the caller's request code, into an
 * ACTION_GET_FIDELITY_URL intent, so the broadcast carries whatever parseResponse managed to set.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_GetFidelityCampaignURL extends AsyncTask<Long, Void, Void> {
    private WeakReference<Context> contextWeak;
    /**
     * Sent back as the request_code extra so a receiver can match the broadcast to the caller that
     * started the task.
     */
    int requestCode;

    int result = 0;
    String error = null;

    String url;
    String text;

    public Task_GetFidelityCampaignURL(Context context, int requestCode) {
        contextWeak = new WeakReference<>(context);
        this.requestCode = requestCode;
    }

    @Override
    protected Void doInBackground(Long... longs) {
        Context context = contextWeak.get();
        if (context == null) return null;

        long campaignId = 0;
        if (longs != null && longs.length > 0) {
            campaignId = longs[0];
        }

        // Locale.US keeps the id in ASCII digits whatever the device locale; with no argument the
        // id is 0, giving "/fidelity/campaigns/0/url", and 42 gives "/fidelity/campaigns/42/url".
        String url = String.format(Locale.US, "/fidelity/campaigns/%d/url", campaignId);
        JSONObject data = new JSONObject();
        Map<String, Object> r = APIManager3.callApi(context, url, data, -2, true, false,false);

        parseResponse(r);

        return null;
    }

    private String parseResponse(Map<String, Object> r) {
        // -1003 remains the result when the map has no "result" key; otherwise that value, which
        // must be an Integer for the cast, replaces it.
        result = -1003;

        if (r.containsKey("result"))
            result = (int) r.get("result");

        if (r.containsKey("error"))
            error = (String) r.get("error");

        if (AMUtils.hasMapOkResults(r, true)) {
            try {
                String payload = (String) r.get("payload");
                JSONObject jMain = new JSONObject(payload);
                JSONObject jCnt = jMain.getJSONObject("cnt");


                if (C_F.isJSONOk(jCnt, "url"))
                    url = jCnt.getString("url");

                if (C_F.isJSONOk(jCnt, "text")) {
                    text = jCnt.getString("text");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Context c = contextWeak.get();

        if (c == null) return;

        Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FIDELITY_URL");

        intent.putExtra("url", url);
        intent.putExtra("text", text);

        intent.putExtra("result", result);
        intent.putExtra("error", error);

        intent.putExtra("request_code", requestCode);


        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);

    }
}
