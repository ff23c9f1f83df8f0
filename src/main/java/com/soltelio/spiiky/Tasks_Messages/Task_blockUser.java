/*
 * Sends one request that blocks or unblocks a user, chosen by the block flag, then reports the
 * outcome through a local broadcast. AsyncTask runs putValuesAndCall and the mapping of the
 * response off the main thread in doInBackground. onPostExecute then runs on the main thread and
 * reads the result and error fields that doInBackground left behind.
 */
package com.soltelio.spiiky.Tasks_Messages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_blockUser extends AsyncTask<Void, Void, Void>
{
    /**
     * Keeps -1003 unless doInBackground sees a success or finds a result value in the response
     * map.
     */
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    private long user_id;
    private boolean block;


    public Task_blockUser(Context context, long user_id, boolean block)
    {
        this.context = context;
        this.user_id = user_id;
        this.block = block;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, false))
            result = 200;
        else
        {
            // The stored value must be an Integer for this unboxing cast to succeed.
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
        // -1 adds the block, -3 removes it
        int method = block ? -1 : -3;
        map = APIManager3.callApi(context, "conversations/blocks/" + user_id, filtersJSON, method, false, false, false);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_BLOCK_USER");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // Equals block on success and its opposite on failure. For example, block=true with
            // result 200 gives true, block=false with 200 gives false, and block=false with a
            // failure gives true.
            intent.putExtra("blocked", (result == 200) == block);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
