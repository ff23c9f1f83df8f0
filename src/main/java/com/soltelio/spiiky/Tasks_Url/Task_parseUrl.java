/*
 * Background task that asks the server to parse a URL and tells local listeners the outcome.
 * doInBackground calls putValuesAndCall to fill map, then either parses the payload into a Notif
 * or copies the server's result and error. onPostExecute then puts result, error and notif into a
 * broadcast with action ACTION_PARSE_URL. The fields result, error and notif carry state from the
 * background thread to the main thread, so they must be set before doInBackground returns.
 */
package com.soltelio.spiiky.Tasks_Url;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Notif;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_parseUrl extends AsyncTask<Void,Void,Void>
{
    private Context context;
    private String url;

    private Map<String,Object> map;

    /**
     * Starts at -1003 and becomes 200 only when a Notif was parsed; the other paths end on -1003
     * unless the server sent its own result code.
     */
    private int result = -1003;
    private String error;
    private Notif notif;


    public Task_parseUrl(Context context, String url)
    {
        this.context = context;
        this.url = url;
    }


    @Override
    protected Void doInBackground(Void... voids)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map,true))
        {
            getPayload((String)map.get("payload"));
            // A payload that fails to parse leaves notif null, so an ok response can still report
            // -1003.
            if (notif != null)
            {
                result = 200;
            }
            else
            {
                result = -1003;
            }
        }
        else
        {
            if (map.containsKey("result"))
            {
                result = (int)map.get("result");
            }
            else result = -1003;

            // When the response has no error key, result is reset to -1003 even if a result code
            // was read just above.
            if (map.containsKey("error")) error = (String)map.get("error");
            else result = -1003;
        }

        return null;
    }


    public void putValuesAndCall()
    {
        JSONObject json = new JSONObject();


        // The url is appended as given, e.g. "abc" gives "urls/parse/abc"; the JSON body stays
        // empty.
        String url = "urls/parse/" + this.url;
        map = APIManager3.callApi(context,
                url, json, -2, true, false, false);
    }


    @Override
    protected void onPostExecute(Void param) {

        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_PARSE_URL");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("notif", notif);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    public void getPayload(String payload)
    {
        try
        {
            JSONObject json = new JSONObject(payload);
            // Only the object under "cnt" goes to the parser; a JSONException is printed and
            // leaves notif null on a fresh task.
            notif = Parser.parseUrlNotification(json.getJSONObject("cnt"));
        }
        catch (JSONException e) {e.printStackTrace();}
    }
}
