/*
 * Background task that fetches the user with a given id from "users/<id>" and broadcasts result,
 * error and the parsed User under ACTION_GET_USER. doInBackground calls putValuesAndCall to fill
 * map, hands an ok payload to getPayload, and sets result from whether a User came out.
 * onPostExecute runs on the main thread after that and reads the same fields.
 */
package com.soltelio.spiiky.Tasks_User;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.User;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getUser extends AsyncTask<Void,Void,Void>
{
    private Context context;
    private long id;

    private Map<String,Object> map;

    private int result = -1003;
    private String error;
    private User user;


    public Task_getUser(Context context, long id)
    {
        this.context = context;
        this.id = id;
    }


    @Override
    protected Void doInBackground(Void... voids)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map,true))
        {
            getPayload((String)map.get("payload"));
            // An ok response whose "cnt" object can't be parsed still ends as -1003, since the
            // JSONException in getPayload only leaves user null.
            if (user != null) result = 200;
            else result = -1003;
        }
        else
        {
            if (map.containsKey("result"))
            {
                result = (int)map.get("result");
            }
            else result = -1003;

            // A missing error key overwrites result with -1003 even when a result code was read
            // above, so receivers can get -1003 with a null error.
            if (map.containsKey("error")) error = (String)map.get("error");
            else result = -1003;
        }

        return null;
    }


    public void putValuesAndCall()
    {
        JSONObject json = new JSONObject();


        // The id is joined as a decimal string, e.g. id 42 gives "users/42", with an empty JSON
        // body.
        String url = "users/" + Long.toString(id);
        map = APIManager3.callApi(context,
                url, json, -2, true, false, false);
    }


    @Override
    protected void onPostExecute(Void param) {

        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_USER");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("user", user);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    public void getPayload(String payload)
    {
        try
        {
            JSONObject json = new JSONObject(payload);
            user = Parser.parseUser(json.getJSONObject("cnt"));
        }
        catch (JSONException e) {e.printStackTrace();}
    }
}
