/*
 * Background task that asks the server to stop following the user with the given id, sending an
 * empty body to "follow/users/<id>", the same path Task_addFollow uses. The two differ in the
 * numeric argument passed to APIManager3.callApi. This class has no onPostExecute, so result and
 * error stay in its private fields.
 */
package com.soltelio.spiiky.Tasks_User;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_removeFollow extends AsyncTask<Void,Void,Void>
{
    private Context context;
    private long user_id; //the user we want to stop following

    private Map<String,Object> map;

    private int result = -1003;
    private String error;


    public Task_removeFollow(Context context, long user_id)
    {
        this.context = context;
        this.user_id = user_id;
    }


    @Override
    protected Void doInBackground(Void... voids)
    {
        putValuesAndCall();

        // No payload is parsed; an ok map alone sets result to 200.
        if (AMUtils.hasMapOkResults(map,false))
        {
            result = 200;
        }
        else
        {
            if (map.containsKey("result"))
            {
                // The cast unboxes the stored value, so the map must hold an Integer under
                // "result".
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


        String url = "follow/users/" + Long.toString(user_id);
        map = APIManager3.callApi(context,
                url, json, -3, false, false, false);
    }
}
