/*
 * Starts a new conversation with a receiver, sending the subject, the first message and, when one
 * is given, a related target id, then broadcasts the created conversation. putValuesAndCall builds
 * the JSON body and makes the call. doInBackground then parses the cnt object of the payload into
 * conversation on success, or copies result and error from the response map on failure.
 * onPostExecute sends result, error and conversation from the main thread to local receivers.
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

public class Task_newConversation extends AsyncTask<Void, Void, Void>
{
    private int result = -1003;
    private String error;
    private Map<String, Object> map;

    private Context context;
    private Conversation conversation;
    private long receiver_id;
    private String subject;
    /**
     * A value of -1 means no target, and then neither a product_id nor an offer_id key is added to
     * the body.
     */
    private long target_id;
    private String message;
    private boolean product = false;

    public Task_newConversation(Context context, long receiver_id, String subject, long target_id, String message)
    {
        this.context = context;
        this.receiver_id = receiver_id;
        this.subject = subject;
        this.target_id = target_id;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        putValuesAndCall();

        // Called with true, as in each task of this package that reads payload afterwards.
        if (AMUtils.hasMapOkResults(map, true))
        {
            getPayload((String) map.get("payload"));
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
        try {
            JSONObject filtersJSON = new JSONObject();
            filtersJSON.put("receiver_id", receiver_id);
            filtersJSON.put("subject", subject);
            if (target_id != -1)
            {
                // Picks the key the target id is sent under: product_id when product is set,
                // offer_id otherwise. For example, target_id 12 adds exactly one key holding 12.
                if (product)
                    filtersJSON.put("product_id", target_id);
                else
                    filtersJSON.put("offer_id", target_id);
            }
            filtersJSON.put("message", message);
            // Reached only when every put succeeded; a JSONException from a put skips the call
            // entirely.
            map = APIManager3.callApi(context, "conversations", filtersJSON, -1, true, true, false);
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
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_NEW_CONVERSATION");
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
            // The created conversation is read from the cnt object. If cnt is missing, the catch
            // leaves conversation null while result is still set to 200.
            obj = jsonObj.getJSONObject("cnt");

            conversation = Parser.parseConversation(obj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
