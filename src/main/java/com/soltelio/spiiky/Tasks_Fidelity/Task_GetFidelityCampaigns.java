/*
 * Loads the user's fidelity campaign summary on a background thread and broadcasts it as one
 * FidelitySummaryResponse. doInBackground calls the "/fidelity/campaigns" endpoint and hands the
 * reply map to parseResponse. parseResponse records result and error in fields and fills the
 * response object from the payload's "cnt" object. onPostExecute sends that object plus the two
 * fields in an ACTION_GET_FIDELITY_CAMPAIGNS intent, so any broadcast that is sent carries a
 * response object, possibly with only default fields.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data.Campaign;
import com.soltelio.spiiky.Data.FidelitySummaryResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_GetFidelityCampaigns extends AsyncTask<Void, Void, FidelitySummaryResponse> {
    private WeakReference<Context> contextWeak;

    int result = 0;
    String error = null;

    public Task_GetFidelityCampaigns(Context context) {
        contextWeak = new WeakReference<>(context);
    }

    @Override
    protected FidelitySummaryResponse doInBackground(Void... voids) {
        Context context = contextWeak.get();
        // A cleared reference yields a null result; onPostExecute then finds the reference still
        // cleared and sends nothing.
        if (context == null) return null;

        String url = "/fidelity/campaigns";
        JSONObject data = new JSONObject();
        Map<String, Object> r = APIManager3.callApi(context, url, data, -2, true, false,false);


        return parseResponse(r);
    }

    private FidelitySummaryResponse parseResponse(Map<String, Object> r) {

        // Created before any check so the caller gets an object with default fields even when the
        // call failed or the payload did not parse.
        FidelitySummaryResponse fidelitySummaryResponse = new FidelitySummaryResponse();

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


                if (C_F.isJSONOk(jCnt, "active_campaigns")) {
                    // The list is built locally and assigned only after the loop, so a
                    // JSONException part-way leaves active_campaigns untouched rather than half
                    // filled.
                    ArrayList<Campaign> campaignArrayList = new ArrayList<>();
                    JSONArray jArray = jCnt.getJSONArray("active_campaigns");

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jMap = jArray.getJSONObject(i);
                        Campaign campaign = Campaign.parse(jMap);

                        // Entries for which Campaign.parse returns null are dropped, so the list
                        // can be shorter than the JSON array.
                        if (campaign != null)
                            campaignArrayList.add(campaign);
                    }

                    fidelitySummaryResponse.active_campaigns = campaignArrayList;
                }

                // Each remaining field is set only when C_F.isJSONOk accepts its key; a
                // JSONException on one of them skips the rest, which keep their defaults.
                if (C_F.isJSONOk(jCnt, "fidelity_points")) {
                    fidelitySummaryResponse.fidelity_points = jCnt.getDouble("fidelity_points");
                }

                if (C_F.isJSONOk(jCnt, "points_expiration")) {
                    fidelitySummaryResponse.points_expiration = jCnt.getLong("points_expiration");
                }

                if (C_F.isJSONOk(jCnt, "prize_logo_1")) {
                    fidelitySummaryResponse.prizeLogo1 = jCnt.getString("prize_logo_1");
                }

                if (C_F.isJSONOk(jCnt, "prize_logo_2")) {
                    fidelitySummaryResponse.prizeLogo2 = jCnt.getString("prize_logo_2");
                }

                if (C_F.isJSONOk(jCnt, "prize_logo_3")) {
                    fidelitySummaryResponse.prizeLogo3 = jCnt.getString("prize_logo_3");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fidelitySummaryResponse;
    }

    @Override
    protected void onPostExecute(FidelitySummaryResponse fidelitySummaryResponse) {
        super.onPostExecute(fidelitySummaryResponse);

        Context c = contextWeak.get();

        if (c == null) return;


        Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FIDELITY_CAMPAIGNS");

        intent.putExtra("response", fidelitySummaryResponse);

        intent.putExtra("result", result);
        intent.putExtra("error", error);


        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);

    }
}
