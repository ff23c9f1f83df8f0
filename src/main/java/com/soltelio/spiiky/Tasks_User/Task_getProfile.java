/*
 * Background task that loads the profile for the locally stored user id. doInBackground fetches
 * "users/<id>" and parses a User from the "cnt" object, plus a Company from the same object when
 * the user's type is 2. It passes both to C_F_Spiiky on the Application and saves them to the
 * files "user" and "company" through C_F. onPostExecute broadcasts result, error and user under
 * ACTION_GET_PROFILE, but only while C_F.hasLoggedIn holds for the context.
 */
package com.soltelio.spiiky.Tasks_User;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Company;
import com.soltelio.spiiky.Data.User;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getProfile extends AsyncTask<Void,Void,Void>
{
    private Context context;
    private Application application;

    private Map<String,Object> map;

    private int result = -1003;
    private String error;
    private User user;
    private Company company;


    public Task_getProfile(Context context, Application application)
    {
        this.context = context;
        this.application = application;
    }


    @Override
    protected Void doInBackground(Void... voids)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map,true))
        {
            getPayload((String)map.get("payload"));

            // Both stores run only when a User was parsed; company is passed even when null, as it
            // is for any user whose type is not 2.
            if (user != null)
            {
                C_F_Spiiky.setUser(application, user);
                C_F_Spiiky.setCompany(application, company);

                C_F.saveFile(context, "user", user);
                C_F.saveFile(context, "company", company);


                result = 200;
            }
            else result = -1003;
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


    public void putValuesAndCall()
    {
        JSONObject json = new JSONObject();


        // The target id is read from C_F.getUserId on the background thread rather than passed in.
        String url = "users/" + Long.toString(C_F.getUserId(context));
        map = APIManager3.callApi(context,
                url, json, -2, true, false, false);
    }


    @Override
    protected void onPostExecute(Void param) {

        // If hasLoggedIn returns false by the time the request finishes, no broadcast is sent,
        // although user and company were already stored and saved.
        if (context != null && C_F.hasLoggedIn(context))
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_PROFILE");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("user", user);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    public void getPayload(String payload)
    {
        try
        {
            JSONObject json = new JSONObject(payload);
            user = Parser.parseUser(json.getJSONObject("cnt"));

            // Type 2 is the only case where company fields are parsed; for other types company
            // stays null on a fresh task.
            if (user.getType() == 2)
            {
                company = Parser.parseCompany(json.getJSONObject("cnt"));
            }
        }
        catch (JSONException e) {e.printStackTrace();}
    }
}
