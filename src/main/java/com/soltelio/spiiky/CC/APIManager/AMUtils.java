package com.soltelio.spiiky.CC.APIManager;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.soltelio.spiiky.CC.C_F;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AMUtils {
    /**
     * Convert a JSON object into URL query
     * @param params json object
     * @return json based url
     */
    public static String getQuery(JSONObject params) {
        StringBuilder result = new StringBuilder();
        String key;
        Iterator keys_iterator = params.keys();
        while (keys_iterator.hasNext()) {
            try {
                key = (String) keys_iterator.next();
                String value = String.valueOf(params.get(key));
                result.append(key);
                result.append("=");
                result.append(value);
                // The separator is written only when another key follows, so no trailing "&" is
                // left. For example {a:"1",b:"2"} gives "a=1&b=2", with key order as the iterator
                // returns it.
                if(keys_iterator.hasNext()){
                    result.append("&");
                }
            } catch (JSONException ignored) {}
        }
        return result.toString();
    }

    /**
     * The id is the endpoint joined to the params JSON. The offline lookup in callApi queries by
     * params.toString() alone, so it depends on how AMDb_helper matches ids.
     */
    public static AMResult createResultObject(String endpoint, JSONObject params, int type, String payload) {
        String id = endpoint + params.toString();
        long time = System.currentTimeMillis();
        return new AMResult(id,time,type,endpoint,payload);
    }

    public static AMRequest createRequestObject(String endpoint, JSONObject params, int method_type) {
        long time = System.currentTimeMillis();
        return new AMRequest(time,params.toString(),method_type,endpoint);
    }

    /**
     *
     * @param result result map
     * @param getPayload true if also the field Payload must be checked on result map
     * @return true if a result generate a HTTP 200 code without any error and with a payload, otherwise false
     */
    public static boolean hasMapOkResults(Map<String, Object> result, boolean getPayload) {
        // Any code other than exactly 200 counts as failure. This includes the negative internal
        // codes and backend app codes. The (int) cast assumes "result" holds an Integer, which
        // every map built in APIManager3 does.
        if (result != null) {
            return  result.containsKey("result") &&
                    (int) result.get("result") == 200 &&
                    !result.containsKey("error") &&
                    (!getPayload || result.containsKey("payload"));
        } else return false;
    }

    /**
     * Start a background service only if there is a network available
     */
    public static void startBackgroundDataService(Context context) {
        // When offline, nothing is started and no retry is scheduled here.
        if (C_F.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, AMBackgroundService.class);
            // startForegroundService requires the service to call startForeground soon after it
            // starts, or the system stops the app.
            ContextCompat.startForegroundService(context, intent);
        }
    }
}
