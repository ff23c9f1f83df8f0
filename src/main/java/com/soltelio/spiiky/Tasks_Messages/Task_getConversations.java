/*
 * Loads the list of conversations and broadcasts it. doInBackground calls the endpoint with an
 * empty body, and on success getPayload turns each element of the cnt array into a Conversation
 * through Parser. On failure, result and error are copied from the response map. onPostExecute
 * runs on the main thread afterwards and sends result, error and the list to local receivers.
 */
package com.soltelio.spiiky.Tasks_Messages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Conversation;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getConversations extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    /**
     * Null unless getPayload creates it; it can hold fewer entries than cnt if parsing stops
     * partway.
     */
    private ArrayList<Conversation> conversations;


    public Task_getConversations(Context context)
    {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map, true))
        {
            getPayload((String) map.get("payload"));
            // Assigned after getPayload returns, whether or not parsing succeeded.
            result = 200;
        }
        else
        {
            // The result value must be an Integer for the unboxing cast to succeed; when the key
            // is absent, result stays -1003.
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
        map = APIManager3.callApi(context, "conversations", filtersJSON, -2, true, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_CONVERSATIONS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("conversations", conversations);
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

            // Created only after cnt was read as an array, so a payload without cnt leaves
            // conversations null rather than empty.
            conversations = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++)
            {
                // getJSONObject throws on an element that is not an object, and the catch then
                // ends the loop. For example, cnt [obj, 5, obj] keeps only the first conversation.
                obj = jsonArray.getJSONObject(i);
                conversations.add(Parser.parseConversation(obj));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
