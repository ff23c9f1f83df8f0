/*
 * Loads the terms text of one prize in one fidelity campaign and broadcasts it locally.
 * doInBackground builds the campaign and prize path and calls the API. On an accepted response it
 * extracts the "terms" string through getPayload; otherwise it forwards the map's result code and
 * error. The broadcast carries either 200 with the terms, or the failure code with terms left
 * null.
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

public class Task_getPrizeTerms extends AsyncTask<Void, Void, Void> {
    private long idCampaign, id_prize;
    private WeakReference<Context> contextWeak;

    public Task_getPrizeTerms(Context context, long idCampaign, long id_prize) {
        contextWeak = new WeakReference<>(context);
        this.id_prize = id_prize;
        this.idCampaign = idCampaign;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = contextWeak.get();
        if (context == null) return null;

        JSONObject data = new JSONObject();
        // Locale.ROOT keeps the ids as plain digits on every device locale; campaign 7 and prize
        // 42 give "/fidelity/campaigns/7/prizes/42/terms".
        Map<String, Object> map = APIManager3.callApi(context,
                String.format(Locale.ROOT, "/fidelity/campaigns/%d/prizes/%d/terms", idCampaign, id_prize),
                data,
                -2, true, true, false);
        String error = null;
        String result = null;
        int resultCode;
        if (AMUtils.hasMapOkResults(map, true)) {
            // 200 is reported without reading the map's own result, and even when getPayload
            // returns null.
            resultCode = 200;
            String payload = (String) map.get("payload");
            result = getPayload(payload);
        } else {
            resultCode = -1003;
            if (map.containsKey("result")) resultCode = (int) map.get("result");
            if (map.containsKey("error")) error = (String) map.get("error");
            else resultCode = -1003;
        }
        Intent broadcast = new Intent("com.soltelio.spiiky.ACTION_GET_GIFT_TERMS");
        broadcast.putExtra("result", resultCode);
        broadcast.putExtra("error", error);
        broadcast.putExtra("terms", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        return null;
    }

    public String getPayload(String data) {
        String result = null;
        try {
            JSONObject jObj = new JSONObject(data);
            // getJSONObject throws when "cnt" is absent, which lands in the catch below and
            // returns null.
            JSONObject cntObj = jObj.getJSONObject("cnt");
            // Terms are read only when C_F.isJSONOk accepts the "terms" key of the cnt object;
            // otherwise null is returned.
            if (cntObj != null && C_F.isJSONOk(cntObj, "terms")) {
                result = cntObj.getString("terms");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
