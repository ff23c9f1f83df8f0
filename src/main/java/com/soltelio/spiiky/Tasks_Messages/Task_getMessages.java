/*
 * Loads the messages of one conversation and broadcasts them. doInBackground calls that
 * conversation's messages endpoint, and on success getPayload parses each cnt element through
 * Parser and then reverses the list. On failure, result and error come from the response map.
 * onPostExecute then sends result, error and messages from the main thread to local receivers.
 */
package com.soltelio.spiiky.Tasks_Messages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getMessages extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    /**
     * Null until getPayload creates it; it holds the parsed messages in the reverse of their order
     * in cnt.
     */
    private ArrayList<Message> messages;

    private long conversation_id;


    public Task_getMessages(Context context, long conversation_id)
    {
        this.context = context;
        this.conversation_id = conversation_id;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true))
        {
            getPayload((String) map.get("payload"));
            // Set regardless of whether getPayload managed to parse anything.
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
        // For example, id 15 gives conversations/15/messages.
        String api = "conversations/" + Long.toString(conversation_id) + "/messages";
        map = APIManager3.callApi(context, api, filtersJSON, -2, true, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_MESSAGES");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("messages", messages);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload)
    {
        JSONObject jsonObj;
        JSONObject obj;
        JSONArray jsonArray;
        try {
            jsonObj = new JSONObject(payload);
            jsonArray = jsonObj.getJSONArray("cnt");

            // Built only once cnt has been read as an array; a missing cnt leaves messages null.
            messages = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++)
            {
                // An element that is not an object throws here, and the catch then skips both the
                // remaining elements and the reverse below.
                obj = jsonArray.getJSONObject(i);
                messages.add(Parser.parseMessage(obj));
            }
            // Runs after every element has been added, so cnt [a, b, c] ends up as [c, b, a].
            Collections.reverse(messages);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
