/*
 * Fetches one page of the offers the current user has liked and broadcasts them. doInBackground
 * runs putValuesAndCall, which posts offset and count to the user's liked-offers path. If the
 * response map passes AMUtils.hasMapOkResults, getPayload parses the "items" array into List_Offer
 * objects. onPostExecute sends result, error and the list under ACTION_GET_FOLLOWING_OFFERS.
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

public class Task_getFollowingOffers extends AsyncTask<Void, Void, Void> {

    private Context context;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private ArrayList<List_Offer> offers;

    private int offset;
    private int count;

    public Task_getFollowingOffers(Context context, int offset, int count) {
        this.context = context;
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

            // The id is read from C_F.getUserId at call time; for example, user 15 gives
            // "/search/users/15/offers/liked".
            String path = "/search/users/" + Long.toString(C_F.getUserId(context)) + "/offers/liked";
            map = APIManager3.callApi(context, path, object, -2, true, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            // Task_getUserFollowingOffers broadcasts under the same action, so a receiver
            // registered for it gets results from both tasks and cannot tell them apart by action.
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

            // The list is created before the items check, so a "cnt" without usable "items" gives
            // an empty list; a JSONException before this line leaves offers null.
            offers = new ArrayList<>();

            if(C_F.isJSONOk(object, "items")) {

                JSONArray array = object.getJSONArray("items");

                // Each entry is added as Parser.parseListOffer returns it, with no filtering and
                // no tracking event.
                for (int i = 0; i < array.length(); i++)
                    offers.add( Parser.parseListOffer(array.getJSONObject(i)) );

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
