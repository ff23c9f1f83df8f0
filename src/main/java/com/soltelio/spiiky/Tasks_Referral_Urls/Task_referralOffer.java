/*
 * Fetches a shareable referral link and text for one offer on a background thread and hands them
 * to the UI by local broadcast. doInBackground calls putValuesAndCall to fill map, checks it with
 * AMUtils.hasMapOkResults, and on success parses the payload into url and text. onPostExecute then
 * broadcasts result, error, url and text. The fields set in the background step are only read in
 * onPostExecute, which AsyncTask runs after doInBackground returns.
 */
package com.soltelio.spiiky.Tasks_Referral_Urls;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_referralOffer extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long offer_id;

    /**
     * result starts at -1003 and keeps that value unless a success or a server-supplied result
     * replaces it.
     */
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private String url;
    private String text;

    public Task_referralOffer(Context context, long offer_id) {
        this.context = context;
        this.offer_id = offer_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true)){

            getPayload((String) map.get("payload"));

            // Success needs a url, not just an accepted response: a payload of
            // {"cnt":{"text":"t"}} leaves url null, so result becomes -1003 while text "t" is
            // still broadcast.
            if (url != null)
                result = 200;
            else
                result = -1003;

        }
        else {

            // The map value must be an Integer for this unboxing cast.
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

        JSONObject params = new JSONObject();
        // The root locale formats the id, e.g. offer 42 gives "referral/urls/offers/42/share".
        String path = String.format(Locale.ROOT, "referral/urls/offers/%d/share", offer_id);

        // An empty parameter object is sent; the offer is identified by the path alone.
        map = APIManager3.callApi(
                context,
                path,
                params,
                -2,
                true,
                false,
                false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Nothing is sent without a context; LocalBroadcastManager delivers only to receivers
        // registered in this app process.
        if (context != null){

            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_OFFER_REFERRAL_URL");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("url", url);
            intent.putExtra("text", text);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload){

        try {

            JSONObject object = new JSONObject(payload);
            // A missing or non-object "cnt" throws JSONException, which is caught below and leaves
            // url and text null.
            object = object.getJSONObject("cnt");

            if(C_F.isJSONOk(object, "url"))
                url = object.getString("url");

            if(C_F.isJSONOk(object, "text"))
                text = object.getString("text");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
