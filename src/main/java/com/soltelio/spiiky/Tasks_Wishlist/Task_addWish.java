/*
 * Creates a wish on a background thread from keywords, a category, a city and a map position, and
 * broadcasts the created wish to local listeners. putValuesAndCall nests these values under
 * wishlist_params and stores the API reply in map. doInBackground then sets result and error from
 * that map; on success, getPayload turns the reply's cnt object into the wish field. onPostExecute
 * broadcasts result, error and wish once the background work has finished.
 */
package com.soltelio.spiiky.Tasks_Wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Wish;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_addWish extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Kept at -1003 unless the reply supplies its own code or succeeds with 200.
     */
    private int result = -1003;
    private String error;
    private Wish wish;

    private Map<String, Object> map;

    private String keywords;
    private String cat;
    private String city;
    /**
     * putValuesAndCall reads latitude and longitude from this without a check, so it must be
     * non-null.
     */
    private LatLng latLng;


    public Task_addWish(@NonNull Context context, String keywords, String city, LatLng latLng, String cat){
        this.context = context;
        this.keywords = keywords;
        this.city = city;
        this.latLng = latLng;
        this.cat = cat;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        putValuesAndCall();
        // An accepted reply is parsed and gives 200; any other reply supplies result and error
        // from its own entries.
        if(AMUtils.hasMapOkResults(map, true)){
            String payload = (String) map.get("payload");
            getPayload(payload);
            result = 200;
        }else{
            if(map.containsKey("result")) {
                result = (int) map.get("result");
            }else{
                result = -1003;
            }
            if(map.containsKey("error")){
                error = (String) map.get("error");
            }else{
                result = -1003;
            }
        }

        return null;
    }

    public void putValuesAndCall(){
        try {

            JSONObject body = new JSONObject();

            JSONObject wish_params = new JSONObject();
            wish_params.put("keywords", keywords);
            wish_params.put("cat", cat);
            wish_params.put("city", city);
            // Coordinates travel as strings, e.g. a latitude of 45.5 is sent as "45.5".
            wish_params.put("lat", Double.toString(latLng.latitude));
            wish_params.put("lng", Double.toString(latLng.longitude));
            // The server receives one nested object, {wishlist_params: {keywords, cat, city, lat,
            // lng}}, not flat fields.
            body.put("wishlist_params", wish_params);

            map = APIManager3.callApi(context, "/wishlists", body, -1, true, false, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_ADD_WISH");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // wish stays null unless the call succeeded and cnt parsed into a Wish.
            intent.putExtra("wish", wish);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    public void getPayload(String payload){
        //get the actual メッセージ from the payload
        try {
            JSONObject reply = new JSONObject(payload);
            // Here the whole cnt object is a single wish, unlike the list tasks, which read an
            // array.
            wish = Parser.parseWish(reply.getJSONObject("cnt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
