/*
 * Fetches keyword autocomplete suggestions for a typed string, from either the offer index or the
 * product index, and broadcasts them as a list of strings. The offer flag set in the constructor
 * picks both the request path in putValuesAndCall and the broadcast action in onPostExecute, so a
 * request and its broadcast always refer to the same index. doInBackground stores the response
 * and, on success, getPayload copies the "cnt" array into suggestions.
 */
package com.soltelio.spiiky.Tasks_Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getSuggestions extends AsyncTask<Void, Void, Void> {

    private Context context;

    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private ArrayList<String> suggestions;

    private String kw;
    /**
     * true selects offer keywords, false product keywords.
     */
    private boolean offer;

    public Task_getSuggestions(Context context, String kw, boolean offer) {
        this.context = context;
        this.kw = kw;
        this.offer = offer;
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
            object.put("kw", kw);
            // The top value is fixed at "10"; callers cannot change it through the constructor.
            object.put("top", "10");

            String path = "";
            if (!offer){
                path = "/search/autocomplete/keywords/products";
            }
            else {
                path = "/search/autocomplete/keywords/offers";
            }

            map = APIManager3.callApi(context, path, object, -2, true, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (context != null){

            Intent intent;
            // The action follows the same flag as the path, so receivers for offer suggestions and
            // receivers for product suggestions each get only their own results.
            if (offer)
                intent = new Intent("com.soltelio.spiiky.ACTION_GET_OFFER_KEYWORDS_AUTOCOMPLETE");
            else
                intent = new Intent("com.soltelio.spiiky.ACTION_GET_PRODUCT_KEYWORDS_AUTOCOMPLETE");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("suggestions", suggestions);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload){

        try {

            JSONObject object = new JSONObject(payload);
            // getJSONArray throws if "cnt" is missing or not an array; the exception is caught
            // before suggestions is created, so the broadcast carries null rather than an empty
            // list.
            JSONArray array = object.getJSONArray("cnt");

            suggestions = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                // getString also accepts non-string entries and returns their string form, so a
                // number 5 becomes "5".
                String respSuggestion = array.getString(i);
                suggestions.add(respSuggestion);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
