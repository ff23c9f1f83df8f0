/*
 * Loads one page of a user's following or followers list on a background thread and broadcasts it
 * locally. doInBackground calls putValuesAndCall, which builds the path and paging parameters and
 * stores the API reply in the map field. It then parses the payload into users through getPayload
 * or copies result and error from the map. onPostExecute sends result, error, users and the
 * following flag in a local broadcast, so the order of these calls matters.
 */
package com.soltelio.spiiky.Tasks_Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.User;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_searchUserUsers extends AsyncTask<Void, Void, Void>
{
    private Context context;
    /**
     * Placed in the request path, not in the parameters.
     */
    private long user_id;
    /**
     * Picks the path suffix and is echoed in the broadcast so receivers can tell which list
     * arrived.
     */
    private boolean following;
    private int offset;
    private int count;

    public Task_searchUserUsers(Context context, long user_id,  boolean following, int offset, int count)
    {
        this.context = context;
        this.user_id = user_id;
        this.following = following;
        this.offset = offset;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        //Call OM
        putValuesAndCall();

        //Elaborate resutls
        if(AMUtils.hasMapOkResults(map, true))
        {
            getPayload((String)map.get("payload"));
            // 200 is reported only when hasMapOkResults accepts the map, even if getPayload found
            // no items.
            result = 200;
        }
        else
        {
            if(map.containsKey("result")) result = (int)map.get("result");
            else result = -1003;

            if(map.containsKey("error")) error = (String)map.get("error");
            else result = -1003;
        }

        //Return Nothing
        return null;
    }

    //Follow
    public void putValuesAndCall()
    {
        try
        {
            //Create Basic Param Object
            JSONObject params = new JSONObject();

            //Append param to object
            params.put("offset", Integer.toString(offset));
            params.put("count", Integer.toString(count));

            //Create Path
            String path = "search/users/"+Long.toString(user_id)+"/";
            // E.g. user_id 42 with following true gives "search/users/42/users/following".
            path += (following)?"users/following":"users/followers";

            //Contact API
            map = APIManager3.callApi(context, path, params, -2, true, true, false);
        }
        catch (JSONException e) { e.printStackTrace(); }
    }

    private String error;
    /**
     * -1003 is the value broadcast unless doInBackground sets another.
     */
    private int result = -1003;
    /**
     * Stays null when the call fails or the payload has no "items".
     */
    private ArrayList<User> users;
    private Map<String, Object> map;

    @Override
    protected void onPostExecute(Void params)
    {
        if(context != null)
        {
            Intent myIntent = new Intent("com.soltelio.spiiky.ACTION_GET_USERS_USERS");
            myIntent.putExtra("result", result);
            myIntent.putExtra("error", error);
            myIntent.putExtra("users", users);
            // The flag is sent back unchanged so one receiver can serve both lists.
            myIntent.putExtra("following", following);
            LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);
        }
    }

    public void getPayload(String payload)
    {
        try
        {
            //Get payload
            JSONObject jObj = new JSONObject(payload);
            // "cnt" is required; if it is missing the exception is printed and users stays null.
            JSONObject cnt = jObj.getJSONObject("cnt");

            //Search List Info for
            if(C_F.isJSONOk(cnt, "items"))
            {
                //Store result obj
                JSONArray arr = cnt.getJSONArray("items");
                // The list is created only when "items" is present, and each parsed user is added
                // as returned, in payload order.
                users = new ArrayList<>();

                //Iterate user items
                for(int i=0; i< arr.length(); i++)
                {
                    //Create Obj
                    User u = Parser.parseUser(arr.getJSONObject(i));

                    //Add
                    users.add(u);
                }
            }
        }
        catch (JSONException e) { e.printStackTrace(); }
    }

}
