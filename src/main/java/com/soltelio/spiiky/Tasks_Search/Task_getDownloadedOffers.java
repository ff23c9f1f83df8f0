/*
 * Fetches one page of the current user's bought offers, either the used or the unused ones, and
 * broadcasts them. putValuesAndCall sends the mode flags with offset and count. doInBackground
 * checks the response map and calls getPayload, which parses each item, logs a view event for it
 * and collects it. onPostExecute broadcasts result, error, the onlyUsed mode and the list.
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

public class Task_getDownloadedOffers extends AsyncTask<Void, Void, Void> {

    private Context context;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private ArrayList<List_Offer> offers;

    /**
     * Chooses between used and unused coupons; it is also echoed in the broadcast so receivers
     * know which list arrived.
     */
    private boolean onlyUsed = false;
    private int offset = 0;
    private int count = 0;

    public Task_getDownloadedOffers(Context context, boolean onlyUsed, int offset, int count) {
        this.context = context;
        this.onlyUsed = onlyUsed;
        this.offset = offset;
        this.count = count;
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

        try {

            JSONObject object = new JSONObject();

            // The two flags are always sent as opposite strings: true gives onlyUsed "1" and
            // onlyUnused "0", and false gives the reverse.
            if (onlyUsed) {
                object.put("onlyUsed", "1");
                object.put("onlyUnused", "0");
            }
            else {
                object.put("onlyUsed", "0");
                object.put("onlyUnused", "1");
            }
            // Offset and count are sent as decimal strings, so 20 and 10 become "20" and "10"; the
            // caller drives paging by choosing them for each task.
            object.put("offset", Integer.toString(offset));
            object.put("count", Integer.toString(count));

            String path = "search/users/" + Long.toString(C_F.getUserId(context)) + "/offers/bought";
            map = APIManager3.callApi(context, path, object, -2, true, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_DOWNLOADED_OFFERS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("onlyUsed", onlyUsed);
            intent.putExtra("offers", offers);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload){

        try {

            JSONObject object = new JSONObject(payload);
            object = object.getJSONObject("cnt");

            // The list is created before the items check, so an accepted response without usable
            // "items" broadcasts an empty list.
            offers = new ArrayList<>();

            if(C_F.isJSONOk(object, "items")) {

                JSONArray array = object.getJSONArray("items");

                for (int i = 0; i < array.length(); i++) {

                    List_Offer offer = Parser.parseListOffer(array.getJSONObject(i));

                    // The tracking label depends on the mode, so used and unused lists log view
                    // events under different names.
                    if (onlyUsed)
                        C_F_Tracking.logViewItem(context, offer, "acquisti_offerte_coupon_utilizzati");
                    else
                        C_F_Tracking.logViewItem(context, offer, "acquisti_offerte_coupon_non_utilizzati");

                    // Every parsed entry is added without filtering, unlike the expiring and
                    // expired task, which drops some entries.
                    offers.add(offer);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
