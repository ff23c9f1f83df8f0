/*
 * Sends a city autocomplete keyword to the server on a background thread, turns the returned
 * suggestions into City objects and announces the outcome through a local broadcast.
 * doInBackground runs putValuesAndCall, which fills map, and then either parses the payload into
 * cities or copies the result code and error text out of map. onPostExecute sends result, error
 * and cities as extras of ACTION_CITIES_AUTOCOMPLETE. The context is held only through a weak
 * reference, so once it has been collected the task skips both the request and the broadcast.
 */
package com.soltelio.spiiky.Tasks_Cities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data.City;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task which calls API to get suggestions around cities
 * */
public class Task_autocompleteCities extends AsyncTask<Void, Void, Void> {

    private String error;
    /**
     * Stays -1003 unless the call succeeds, which sets 200, or the response carries its own result
     * code.
     */
    private int result = -1003;
    private Map<String, Object> map;
    private WeakReference<Context> contextWeak;
    private ArrayList<City> cities;
    private String kw;
    /**
     * Never sent to the server; it is handed unchanged to City.parse for every suggestion,
     * together with kw.
     */
    private int color;

    /**
     *
     * @param context context
     * @param kw keywords to search
     * @param color color */
    public Task_autocompleteCities(Context context, String kw, int color) {
        this.contextWeak = new WeakReference<>(context);
        this.kw = kw;
        this.color = color;
    }


    @Override
    protected Void doInBackground(Void... params) {

        putValuesAndCall();

        // A task cancelled while the request ran stops here with result at its default, and
        // AsyncTask then calls onCancelled instead of onPostExecute, so nothing is broadcast.
        if (isCancelled())
            return null;

        if (AMUtils.hasMapOkResults(map, true)) {
            getPayload((String) map.get("payload"));

            if (map == null)
                map = new HashMap<>();

            result = 200;
        } else {
            // If map is still null here, because the context was gone or the call threw, an empty
            // map stands in so the key checks below fall back to -1003.
            if (map == null)
                map = new HashMap<>();

            if (map.containsKey("result")) {
                result = (Integer) map.get("result");
            } else {
                result = -1003;
            }

            // A response without an error key is reported as -1003 even when it carried its own
            // result code.
            if (map.containsKey("error")) {
                error = (String) map.get("error");
            } else {
                result = -1003;
            }
        }

        return null;
    }

    public void putValuesAndCall() {
        // With a collected context no request is sent and map keeps whatever it held before.
        if (contextWeak.get() == null) return;

        try {


            JSONObject json = new JSONObject();
            json.put("kw", kw);
            map = APIManager3.callApi(contextWeak.get(), "/search/autocomplete/locations/cities", json, -2, true, true, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostExecute(Void result) {
        if (isCancelled()) return;
        if (contextWeak.get() == null) return;
        // Receivers get result, error (null on success) and the cities list, which stays null
        // unless a payload was parsed.
        Intent i = new Intent("com.soltelio.spiiky.ACTION_CITIES_AUTOCOMPLETE");
        i.putExtra("result", this.result);
        i.putExtra("error", this.error);
        i.putExtra("cities", this.cities);
        LocalBroadcastManager.getInstance(contextWeak.get()).sendBroadcast(i);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("AUTOCOMPLETE" ,"Task canceled: " + kw);
    }

    public void getPayload(String payload) {
        try {
            JSONObject response = new JSONObject(payload);
            // The suggestions are read from a cnt array. If that array is missing, cities stays
            // null. If an entry is malformed, the loop stops and cities keeps only the entries
            // parsed before it. Both exceptions are only printed.
            JSONArray data = response.getJSONArray("cnt");
            this.cities = new ArrayList<>();



            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonCity = data.getJSONObject(i);

                City city = City.parse(jsonCity,kw,color);
                cities.add(city);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
