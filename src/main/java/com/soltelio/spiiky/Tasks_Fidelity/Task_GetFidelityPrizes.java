/*
 * Loads the prizes of a fidelity campaign, or of one step of it, and broadcasts them grouped by
 * title. doInBackground reads the campaign id and an optional step id from its Long arguments,
 * picks the matching endpoint and passes the reply to parseResponse. parseResponse stores result,
 * error and a title-to-prizes map in a CampaignPrizesResponse. onPostExecute sends that object as
 * the "response" extra of an ACTION_GET_FIDELITY_PRIZES intent, so result and error travel inside
 * it rather than as separate extras.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data.CampaignPrizesResponse;
import com.soltelio.spiiky.Data.Prize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_GetFidelityPrizes extends AsyncTask<Long, Void, CampaignPrizesResponse> {
    private WeakReference<Context> contextWeak;

    public Task_GetFidelityPrizes(Context context) {
        contextWeak = new WeakReference<>(context);
    }

    @Override
    protected CampaignPrizesResponse doInBackground(Long... longs) {
        Context context = contextWeak.get();
        if (context == null) return null;

        long campaignId = 0;
        long stepId = 0;

        // Arguments are positional: the first is the campaign id and the second the step id, each
        // defaulting to 0 when absent.
        if (longs != null) {
            if (longs.length > 0)
                campaignId = longs[0];

            if (longs.length > 1)
                stepId = longs[1];
        }

        // A step id above 0 selects the step endpoint: ids 5 and 3 give
        // "/fidelity/campaigns/5/steps/3/prizes", while 5 alone gives
        // "/fidelity/campaigns/5/prizes".
        String url = (stepId > 0) ?
                String.format(Locale.US, "/fidelity/campaigns/%d/steps/%d/prizes", campaignId, stepId)
                : String.format(Locale.US, "/fidelity/campaigns/%d/prizes", campaignId);
        JSONObject data = new JSONObject();
        Map<String, Object> r = APIManager3.callApi(context, url, data, -2, true, false,false);


        return parseResponse(r);
    }

    private CampaignPrizesResponse parseResponse(Map<String, Object> r) {

        CampaignPrizesResponse campaignPrizesResponse = new CampaignPrizesResponse();

        // -1003 stands as the result unless the map carries a "result" key, whose value must be an
        // Integer for the cast.
        campaignPrizesResponse.result = -1003;

        if (r.containsKey("result"))
            campaignPrizesResponse.result = (int) r.get("result");

        if (r.containsKey("error"))
            campaignPrizesResponse.error = (String) r.get("error");

        if (AMUtils.hasMapOkResults(r, true)) {

            try {
                String payload = (String) r.get("payload");
                JSONObject jMain = new JSONObject(payload);

                JSONArray jArr = jMain.getJSONArray("cnt");

                if (jArr != null) {
                    // LinkedHashMap keeps the groups in the order the server lists them; a
                    // repeated title replaces the earlier group's list but keeps its original
                    // position.
                    LinkedHashMap<String, ArrayList<Prize>> listPrizes = new LinkedHashMap<>();

                    for (int i=0; i<jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);

                        String title = null;

                        if (C_F.isJSONOk(jObj, "title"))
                            title = jObj.getString("title");

                        // Groups without a title, or without a "prizes" value accepted by
                        // C_F.isJSONOk, are skipped entirely.
                        if (title != null && C_F.isJSONOk(jObj, "prizes")) {

                            JSONArray jArrPrizes = jObj.getJSONArray("prizes");
                            ArrayList<Prize> arrayListPrizes = new ArrayList<>();

                            for (int j=0; j<jArrPrizes.length(); j++) {
                                JSONObject jPrize = jArrPrizes.getJSONObject(j);

                                Prize prize = Prize.parse(jPrize);

                                // Prizes for which Prize.parse returns null are left out, so a
                                // group can end up empty.
                                if (prize != null)
                                    arrayListPrizes.add(prize);
                            }

                            listPrizes.put(title, arrayListPrizes);
                        }
                    }

                    // Assigned only after every group is parsed; a JSONException part-way leaves
                    // prizesMap as CampaignPrizesResponse initialised it.
                    campaignPrizesResponse.prizesMap = listPrizes;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return campaignPrizesResponse;
    }

    @Override
    protected void onPostExecute(CampaignPrizesResponse campaignPrizesResponse) {
        super.onPostExecute(campaignPrizesResponse);

        Context c = contextWeak.get();

        if (c == null) return;


        Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FIDELITY_PRIZES");

        intent.putExtra("response", campaignPrizesResponse);

        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);

    }
}
