/*
 * Loads the current user's bought, unused offers that are either expiring or already expired, in
 * one request, and broadcasts the non-fidelity ones. The constructor flag picks which of the two
 * sets putValuesAndCall asks for. doInBackground stores the response in map, and on success
 * getPayload turns the "items" array into List_Offer objects. onPostExecute then broadcasts
 * result, error and the offers list, which is null when no payload was parsed.
 */
package com.soltelio.spiiky.Tasks_Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.List_Offer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getDownloadedExpiringExpiredOffers extends AsyncTask<Void, Void, Void> {

    private Context context;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private ArrayList<List_Offer> offers;

    /**
     * true asks for expiring offers, false for expired ones; the request never carries both keys.
     */
    private boolean onlyExpiring = false;

    public Task_getDownloadedExpiringExpiredOffers(Context context, boolean onlyExpiring) {
        this.context = context;
        this.onlyExpiring = onlyExpiring;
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

            if (onlyExpiring)
                object.put("expiring", "1");
            else
                object.put("expired", "1");

            object.put("onlyUnused", "1");
            // Offset 0 with count Integer.MAX_VALUE, sent as the string "2147483647", asks for the
            // whole list in one request instead of paging.
            object.put("offset", Integer.toString(0));
            object.put("count", Integer.toString(Integer.MAX_VALUE));

            // The user id comes from C_F.getUserId; for example, user 15 gives
            // "search/users/15/offers/bought".
            String path = "search/users/" + Long.toString(C_F.getUserId(context)) + "/offers/bought";

            map = APIManager3.callApi(context, path, object, -2, true, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_EXPIRING_EXPIRED");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("offers", offers);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload){

        try {

            JSONObject object = new JSONObject(payload);
            object = object.getJSONObject("cnt");

            // The list is created before the items check, so a "cnt" without usable "items" yields
            // an empty list, not null.
            offers = new ArrayList<>();

            if(C_F.isJSONOk(object, "items")) {

                JSONArray array = object.getJSONArray("items");

                for (int i = 0; i < array.length(); i++) {

                    List_Offer offer = Parser.parseListOffer(array.getJSONObject(i));

                    // Entries that fail to parse or are fidelity offers are dropped, so the list
                    // can be shorter than the array.
                    if(offer != null && !offer.isFidelity())
                        offers.add(offer);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
