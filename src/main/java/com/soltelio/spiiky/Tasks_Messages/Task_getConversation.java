/*
 * Loads a single conversation by id and broadcasts it. doInBackground calls the endpoint, and on
 * success getPayload parses the cnt object of the payload into conversation through Parser. On
 * failure, result and error come from the response map instead. onPostExecute then sends result,
 * error and conversation to local receivers on the main thread.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getConversation extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    /**
     * Null until getPayload parses it; it stays null after a failed call or a parse error.
     */
    private Conversation conversation;

    private long conversation_id;


    public Task_getConversation(Context context, long conversation_id)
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
            // Set even if getPayload hit a JSONException, so a receiver can see 200 together with
            // a null conversation.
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
        // The id becomes the last path segment, so 7 gives conversations/7.
        map = APIManager3.callApi(context, "conversations/" + Long.toString(conversation_id), filtersJSON, -2, true, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        // With no context the result is not delivered anywhere.
        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_CONVERSATION");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("conversation", conversation);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload)
    {
        JSONObject jsonObj;
        JSONObject obj;
        try {
            jsonObj = new JSONObject(payload);
            // getJSONObject throws when cnt is absent or not an object, and the catch below then
            // leaves conversation null.
            obj = jsonObj.getJSONObject("cnt");

            conversation = Parser.parseConversation(obj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
