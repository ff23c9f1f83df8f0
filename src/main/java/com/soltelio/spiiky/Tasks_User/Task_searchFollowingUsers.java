/*
 * Searches, on a background thread, the users followed by a given user for a keyword, and sends
 * the outcome to local listeners. doInBackground first calls putValuesAndCall, which builds the
 * JSON body and stores the API reply in the shared map field. It then reads that map to fill
 * result and error, and, through getPayload, the users list. onPostExecute runs after that and
 * broadcasts result, error and users in one Intent.
 */
package com.soltelio.spiiky.Tasks_User;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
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

public class Task_searchFollowingUsers extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Stays -1003 unless doInBackground replaces it with the reply's own code or with 200 on
     * success.
     */
    private int result = -1003;
    private String error;
    private ArrayList<User> users;

    /**
     * Reply of APIManager3.callApi, written by putValuesAndCall and then read by doInBackground.
     */
    private Map<String, Object> map;

    private long user_id;
    private int offset;
    private int count;
    private String kw;

    public Task_searchFollowingUsers(@NonNull Context context, long user_id, int offset, int count, String kw){
        this.context = context;
        this.user_id = user_id;
        this.offset = offset;
        this.count = count;
        this.kw = kw;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        putValuesAndCall();
        // Only an accepted reply is parsed; otherwise the reply's own result code and error text
        // are copied so the receiver can tell failures apart.
        if(AMUtils.hasMapOkResults(map, true)){
            String payload = (String) map.get("payload");
            getPayload(payload);
            result = 200;
        }else{
            if(map.containsKey("result")) {
                // The cast needs the reply to hold this entry as an Integer.
                result = (int) map.get("result");
            }else{
                result = -1003;
            }
            if(map.containsKey("error")){
                error = (String) map.get("error");
            }else{
                result = -1003;
            }
        }

        return null;
    }

    public void putValuesAndCall(){
        try {

            JSONObject body = new JSONObject();

            // Paging values are sent as strings, e.g. offset 20 and count 10 go out as "20" and
            // "10".
            body.put("offset", Integer.toString(offset));
            body.put("count", Integer.toString(count));
            // Only spaces are rewritten: "red shoes" is sent as "red%20shoes", and every other
            // character goes through as typed.
            body.put("kw", kw.replaceAll(" ", "%20"));

            // For user_id 42 the path is /search/users/42/users/following.
            String addURL =  "/search/users/" + Long.toString(user_id) + "/users/following";

            map = APIManager3.callApi(context, addURL, body, -2, true, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(context != null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FOLLOWING_USERS");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // users is null unless the payload's cnt.items array was reached.
            intent.putExtra("users", users);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    public void getPayload(String payload){
        //get the actual メッセージ from the payload
        try {
            JSONObject reply = new JSONObject(payload);
            //get all relevant information
            JSONObject cnt = reply.getJSONObject("cnt");
            // Users are read from reply.cnt.items in the server's order; if cnt or items is
            // absent, the exception comes before the list is created, so users stays null.
            JSONArray items = cnt.getJSONArray("items");
            users = new ArrayList<>();
            for(int i = 0; i < items.length(); i++){
                User user = Parser.parseUser(items.getJSONObject(i));
                users.add(user);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
