/*
 * Fetches the offers related to a given offer and broadcasts them for display. putValuesAndCall
 * calls the related path with an empty parameter object. doInBackground checks the response and
 * calls getPayload, which reads "cnt" as an array, logs a view event for each parsed offer and
 * collects the list. onPostExecute broadcasts result, error and offers under
 * ACTION_GET_SIMILAR_OFFERS.
 */
package com.soltelio.spiiky.Tasks_Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.List_Offer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getRelatedOffers extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long offer_id;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private ArrayList<List_Offer> offers;

    public Task_getRelatedOffers(Context context, long offer_id) {
        this.context = context;
        this.offer_id = offer_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true)){
            getPayload((String) map.get("payload"));
            result = 200;
        }
        else {

            if (map.containsKey("result"))
                result = (int) map.get("result");
            else
                result = -1003;

            if (map.containsKey("error"))
                error = (String) map.get("error");
            else
                result = -1003;
        }

        return null;
    }

    public void putValuesAndCall(){

        // Long.toString produces the digits before formatting, so the default locale cannot change
        // them; offer 7 gives "/search/offers/7/related".
        String path = String.format("/search/offers/%s/related", Long.toString(offer_id));

        // The same flags are passed as in Task_referralOffer, which also identifies its offer by
        // path only.
        map = APIManager3.callApi(context, path, new JSONObject(),
                -2, true, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_SIMILAR_OFFERS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("offers", offers);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload){

        try {

            JSONObject object = new JSONObject(payload);

            offers = new ArrayList<>();

            // Unlike the other search tasks, "cnt" here is itself the array of offers rather than
            // an object holding "items".
            if(C_F.isJSONOk(object, "cnt")) {

                JSONArray array = object.getJSONArray("cnt");

                for (int i = 0; i < array.length(); i++) {

                    List_Offer offer = Parser.parseListOffer(array.getJSONObject(i));

                    // Only non-null results are logged to tracking, but each entry is added to the
                    // list either way, so the list length matches the array length.
                    if(offer != null)
                        C_F_Tracking.logViewItem(context, offer, "offerta_simili");

                    offers.add(offer);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
