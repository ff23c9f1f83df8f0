/*
 * Looks up the user's Facebook friends through the API and broadcasts them. putValuesAndCall sends
 * the Facebook id and access token to "auth/facebook/friends". On success, doInBackground parses
 * each entry of the payload's "cnt" array with Parser.parseUser into users and sets result to 200.
 * onPostExecute broadcasts ACTION_FIND_SOCIAL_FRIENDS with result, error and users.
 * Task_getGoogleFriends sends the same action, so one receiver serves both sources.
 */
package com.soltelio.spiiky.Tasks_Auth;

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

public class Task_getFacebookFriends extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Map<String, Object> map;
    private int result;
    private String error;
    /**
     * users stays null until getPayload has read "cnt", so the broadcast carries null on failure
     * or when "cnt" is missing.
     */
    private ArrayList<User> users;
    private String user_fb_id, user_fb_at;

    public Task_getFacebookFriends(Context context, String user_fb_id, String user_fb_at){
        this.context = context;
        this.user_fb_id = user_fb_id;
        this.user_fb_at = user_fb_at;
        result = -1003;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // true is passed here, as in the other tasks that read "payload" afterwards.
        if(AMUtils.hasMapOkResults(map, true)){
            // Parsing happens before result is set to 200, so a payload that fails to parse still
            // reports success.
            getPayload((String) map.get("payload"));
            result = 200;
        } else {
            if(map.containsKey("result")) result = (int) map.get("result");
            else result = -1003;

            if(map.containsKey("error")) error = (String) map.get("error");
            else result = -1003;
        }

        return null;
    }

    public void putValuesAndCall(){
        try{
            JSONObject json = new JSONObject();
            json.put("user_fb_id", user_fb_id);
            json.put("user_fb_at", user_fb_at);

            map = APIManager3.callApi(context, "auth/facebook/friends", json, -2, true, true, false);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(context != null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_FIND_SOCIAL_FRIENDS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // An ArrayList binds to the Serializable overload of putExtra, so receivers read it
            // back with getSerializableExtra.
            intent.putExtra("users", users);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void getPayload(String payload){
        try{
            JSONObject root = new JSONObject(payload);
            JSONArray jsonArray = root.getJSONArray("cnt");
            // The list is created only after "cnt" is found. If a later entry fails, the list
            // keeps the users parsed so far; for example, three entries with a bad third give two
            // users, and result is still 200.
            users = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); ++i){
                users.add(Parser.parseUser(jsonArray.getJSONObject(i)));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
