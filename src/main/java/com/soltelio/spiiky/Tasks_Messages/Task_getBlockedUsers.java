/*
 * Fetches the list of blocked users and broadcasts it. doInBackground calls the endpoint, and on
 * success getPayload parses the payload string into the blocks list; otherwise result and error
 * are copied from the response map. onPostExecute then sends result, error and blocks to local
 * receivers on the main thread.
 */
package com.soltelio.spiiky.Tasks_Messages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data.Block;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getBlockedUsers extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    /**
     * Stays null unless getPayload gets as far as creating it, so on any failure path the
     * broadcast carries null here.
     */
    private ArrayList<Block> blocks;


    public Task_getBlockedUsers(Context context)
    {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        putValuesAndCall();

        // Called with true, as in each task of this package that reads payload afterwards.
        if (AMUtils.hasMapOkResults(map, true))
        {
            getPayload((String) map.get("payload"));
            // Set after getPayload returns even when parsing failed, because getPayload catches
            // its own JSONException.
            result = 200;
        }
        else
        {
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

    public void putValuesAndCall()
    {
        JSONObject filtersJSON = new JSONObject();
        map = APIManager3.callApi(context, "conversations/blocks", filtersJSON, -2, true, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_BLOCKED_USERS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("blocks", blocks);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload)
    {
        JSONObject jsonObj;
        JSONObject obj;
        JSONArray jsonArray;

        try
        {
            jsonObj = new JSONObject(payload);
            // The payload must be an object whose cnt member is an array; otherwise the
            // JSONException is caught below and blocks stays null.
            jsonArray = jsonObj.getJSONArray("cnt");

            blocks = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++)
            {
                // optJSONObject yields null for an element that is not an object, and that null is
                // handed to the Block constructor as it is.
                obj = jsonArray.optJSONObject(i);
                blocks.add(new Block(obj));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
