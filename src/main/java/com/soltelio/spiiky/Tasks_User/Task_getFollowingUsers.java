/*
 * Background task that fetches one page of the users a given user follows. putValuesAndCall posts
 * offset and count to "/search/users/<id>/users/following". doInBackground fills users from an ok
 * payload through getPayload, and onPostExecute broadcasts result, error and users under
 * ACTION_GET_FOLLOWING_USERS. users stays null when the call fails or the payload can't be read,
 * so receivers must allow for a null list.
 */
package com.soltelio.spiiky.Tasks_User;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.User;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getFollowingUsers extends AsyncTask<Void,Void,Void>
{
    private Context context;
    private long user_id;
    private int offset;
    private int count;


    private Map<String,Object> map;

    private int result = -1003;
    private String error;
    private ArrayList<User> users;


    public Task_getFollowingUsers(Context context, long user_id, int offset, int count)
    {
        this.context = context;
        this.user_id = user_id;
        this.offset = offset;
        this.count = count;
    }


    @Override
    protected Void doInBackground(Void... voids)
    {
        putValuesAndCall();

        if (AMUtils.hasMapOkResults(map,true))
        {
            getPayload((String)map.get("payload"));
            // 200 is set even when getPayload hit a JSONException, so success does not guarantee a
            // non-null or complete list.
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


    public void putValuesAndCall()
    {
        try
        {
            JSONObject json = new JSONObject();
            // Offset and count are sent as strings, e.g. offset 0 and count 25 give
            // {"offset":"0","count":"25"}.
            json.put("offset", Integer.toString(offset));
            json.put("count", Integer.toString(count));


            // For user 7 the path becomes "/search/users/7/users/following".
            String url = "/search/users/" + Long.toString(user_id) + "/users/following";

            map = APIManager3.callApi(context,
                    url, json, -2, true, true, false);

        } catch (JSONException e) {e.printStackTrace();}

    }


    @Override
    protected void onPostExecute(Void param) {

        if (context != null)
        {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FOLLOWING_USERS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("users", users);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }


    public void getPayload(String payload)
    {
        try
        {
            JSONObject json = new JSONObject(payload);
            JSONArray array = json.getJSONObject("cnt").getJSONArray("items");
            // Because users is built before the loop, a bad entry part way through stops the loop
            // and leaves only the entries parsed before it.
            users = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) users.add(Parser.parseUser(array.getJSONObject(i)));
        }
        catch (JSONException e) {e.printStackTrace();}
    }
}
