/*
 * Background task that asks the server to delete the account, sending a reason and a data-erasure
 * flag to "/edit/profile". The Context is held through a WeakReference, so the caller can be
 * collected while the request runs, and both doInBackground and onPostExecute check that it is
 * still there. The outcome goes out as a local broadcast with action ACTION_DELETE_ACCOUNT,
 * carrying result and error.
 */
package com.soltelio.spiiky.Tasks_User;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_deleteAccount extends AsyncTask<Void,Void,Void>
{
    private WeakReference<Context> context;

    private Map<String,Object> map;

    /*
    Request body
    {
        “reason”: “No reason”,
        “erease_sensible_data”: true
    }
    */
    private final String reason;
    /**
     * Sent as the "erease_sensible_data" field; the key is spelled that way in the body, so
     * changing the string changes what the server receives.
     */
    private final boolean deleteAll;


    private int result = -1003;
    private String error;


    public Task_deleteAccount(Context context, String reason, boolean deleteAll)
    {
        this.context = new WeakReference<>(context);
        this.reason = reason;
        this.deleteAll = deleteAll;
    }


    @Override
    protected Void doInBackground(Void... voids)
    {
        // When the context is already gone no call is made and the result stays unset.
        Context ctx = context.get();
        if (ctx == null) return null;
        putValuesAndCall(ctx);

        if (AMUtils.hasMapOkResults(map,true))
        {
            result = 200;
        }
        else
        {
            if (map.containsKey("result"))
            {
                result = (int)map.get("result");
            }
            else result = -1003;

            if (map.containsKey("error")) error = (String)map.get("error");
            else result = -1003;
        }

        return null;
    }


    public void putValuesAndCall(Context context)
    {
        JSONObject json = new JSONObject();

        // A JSONException here is only printed; the call below still goes out with whatever fields
        // were added.
        try
        {
            json.put("reason", reason);
            json.put("erease_sensible_data", deleteAll);
        }
        catch (JSONException e) {e.printStackTrace();}


        String url = "/edit/profile";

        map = APIManager3.callApi(context,
                url, json, -3, true, false, false);
    }


    @Override
    protected void onPostExecute(Void param) {

        // The reference is read again because the Context may have been collected while the
        // request ran; if it was, no broadcast is sent.
        if (context.get() != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_DELETE_ACCOUNT");
            intent.putExtra("result", result);
            intent.putExtra("error", error);

            LocalBroadcastManager.getInstance(context.get()).sendBroadcast(intent);
        }

    }

}
