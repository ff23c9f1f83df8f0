/*
 * Background task that fetches "users/<id>" and reads the response as a Company rather than a
 * User, broadcasting result, error and company under ACTION_GET_USER_COMPANY. The request is the
 * same one Task_getUser makes; only getPayload differs, passing the "cnt" object to
 * Parser.parseCompany.
 */
package com.soltelio.spiiky.Tasks_User;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Company;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getUserCompany extends AsyncTask<Void,Void,Void>
{
    private Context context;
    private long id;

    private Map<String,Object> map;

    private int result = -1003;
    private String error;
    private Company company;


    public Task_getUserCompany(Context context, long id)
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
            // Result becomes 200 only if parseCompany produced an object; a parse error leaves
            // company null and result at -1003.
            if (company != null) result = 200;
            else result = -1003;
        }
        else
        {
            if (map.containsKey("result"))
            {
                result = (int)map.get("result");
            }
            else result = -1003;

            // A missing error key forces result back to -1003 even after a server code was read,
            // so a receiver can see -1003 with a null error.
            if (map.containsKey("error")) error = (String)map.get("error");
            else result = -1003;
        }

        return null;
    }


    public void putValuesAndCall()
    {
        JSONObject json = new JSONObject();


        String url = "users/" + Long.toString(id);
        map = APIManager3.callApi(context,
                url, json, -2, true, false, false);
    }


    @Override
    protected void onPostExecute(Void param) {

        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_USER_COMPANY");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("company", company);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    public void getPayload(String payload)
    {
        try
        {
            JSONObject json = new JSONObject(payload);
            // The whole "cnt" object goes to the parser, the same object Task_getProfile reads a
            // company from for type 2 users.
            company = Parser.parseCompany(json.getJSONObject("cnt"));
        }
        catch (JSONException e) {e.printStackTrace();}
    }
}
