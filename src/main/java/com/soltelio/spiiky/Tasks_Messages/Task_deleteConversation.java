/*
 * Deletes one conversation on the server and broadcasts the outcome together with the caller's
 * list position. doInBackground makes the call and turns the response map into result and error.
 * onPostExecute runs afterwards on the main thread and sends them on.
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

public class Task_deleteConversation extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    private long conversation_id;
    /**
     * Not part of the request; it is only echoed back unchanged in the broadcast under the key
     * pos.
     */
    private int pos;


    public Task_deleteConversation(Context context, long conversation_id, int pos)
    {
        this.context = context;
        this.conversation_id = conversation_id;
        this.pos = pos;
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
        JSONObject filtersJSON = new JSONObject();
        // The id becomes the last path segment, so id 42 gives conversations/42, and the body
        // object stays empty.
        map = APIManager3.callApi(context, "conversations/" + Long.toString(conversation_id), filtersJSON, -3, false, true, false);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        // With a null context no broadcast is sent and the outcome is dropped.
        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_DELETE_CONVERSATION");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("pos", pos);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
