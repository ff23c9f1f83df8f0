/*
 * Posts one message to an existing conversation and broadcasts only whether it worked.
 * doInBackground makes the call through putValuesAndCall and maps the response to result and error
 * without reading any payload. onPostExecute then sends those two values to local receivers on the
 * main thread.
 */
package com.soltelio.spiiky.Tasks_Messages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_newMessage extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    private long conversation_id;
    /**
     * Sent as the only key of the request body.
     */
    private String message;

    public Task_newMessage(Context context, long conversation_id, String message)
    {
        this.context = context;
        this.conversation_id = conversation_id;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        putValuesAndCall();

        // Called with false, as in each task of this package that does not read payload
        // afterwards.
        if (AMUtils.hasMapOkResults(map, false))
            result = 200;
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
        try {
            JSONObject filtersJSON = new JSONObject();
            filtersJSON.put("message", message);
            // For example, id 3 gives conversations/3/messages, the same path from which
            // Task_getMessages loads the message list.
            String api = "conversations/" + Long.toString(conversation_id) + "/messages";
            map = APIManager3.callApi(context, api, filtersJSON, -1, false, true, false);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (context != null)
        {
            // The broadcast carries no message data, only result and error.
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_NEW_MESSAGE");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
