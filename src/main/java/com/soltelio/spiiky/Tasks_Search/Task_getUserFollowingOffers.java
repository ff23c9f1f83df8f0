/*
 * Fetches one page of the offers liked by the user whose id is passed in, logs a view event for
 * each, and broadcasts the list. putValuesAndCall posts offset and count to that user's
 * liked-offers path. doInBackground checks the response map and hands the payload to getPayload,
 * which parses "cnt.items" into List_Offer objects. onPostExecute broadcasts result, error and
 * offers.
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

public class Task_getUserFollowingOffers extends AsyncTask<Void, Void, Void> {

    private Context context;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private ArrayList<List_Offer> offers;

    /**
     * This can be any user id, not only the current one; Task_getFollowingOffers uses
     * C_F.getUserId for the same path.
     */
    private long id;
    private int offset;
    private int count;

    public Task_getUserFollowingOffers(Context context, long id, int offset, int count) {
        this.context = context;
        this.id = id;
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

            object.put("offset", Integer.toString(offset));
            object.put("count", Integer.toString(count));

            // For example, id 42 gives "/search/users/42/offers/liked".
            String path = "/search/users/" + Long.toString(id) + "/offers/liked";

            map = APIManager3.callApi(context, path, object, -2, true, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            // This action is shared with Task_getFollowingOffers, so receivers registered for it
            // get both tasks' results.
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FOLLOWING_OFFERS");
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

            // The list is created before the items check, so an accepted response without usable
            // "items" broadcasts an empty list.
            offers = new ArrayList<>();

            if(C_F.isJSONOk(object, "items")) {

                JSONArray array = object.getJSONArray("items");

                for (int i = 0; i < array.length(); i++) {
                    List_Offer offer = Parser.parseListOffer(array.getJSONObject(i));
                    // Every parsed entry is logged under "profilo_offerte_like" and then added,
                    // with no filtering, unlike Task_getRelatedOffers, which logs only non-null
                    // offers.
                    C_F_Tracking.logViewItem(context, offer, "profilo_offerte_like");
                    offers.add(offer);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
