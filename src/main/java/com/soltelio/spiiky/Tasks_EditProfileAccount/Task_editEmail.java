/*
 * Sends a new email address and the current password to "edit/account/email" on a background
 * thread, then reports the outcome through a local broadcast. doInBackground calls
 * putValuesAndCall, which fills the shared map field from APIManager3.callApi. doInBackground then
 * turns that map into the result and error fields, which onPostExecute puts into the broadcast
 * intent.
 */
package com.soltelio.spiiky.Tasks_EditProfileAccount;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_editEmail extends AsyncTask<Void,Void,Void> {

    private Context context;

    private String new_email;
    private String password;

    private Map<String,Object> map;
    /**
     * Always overwritten in doInBackground before it is read, because AsyncTask runs onPostExecute
     * only after doInBackground returns.
     */
    private int result = -1003;
    private String error;

    public Task_editEmail(Context context, String new_email, String password) {
        this.context = context;
        this.new_email = new_email;
        this.password = password;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        // When the call is rejected, the map's "result" entry is cast to int and "error" to
        // String, so other value types there throw ClassCastException.
        if(AMUtils.hasMapOkResults(map,false)) result = 200;
        else {
            if(map.containsKey("result"))
                result = (int) map.get("result");
            else result = -1003;
            if(map.containsKey("error"))
                error = (String) map.get("error");
            else result = -1003;
        }
        return null;
    }

    public void putValuesAndCall() {
        JSONObject body = new JSONObject();
        try {
            body.put("email",new_email);
            body.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map = APIManager3.callApi(context,"edit/account/email",body, -4,false,false,false);
    }

    @Override
    protected void onPostExecute(Void unused) {
        if(context!=null){
            // Only receivers registered in this process with LocalBroadcastManager for this action
            // get the intent; error stays null when the call succeeded.
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_CHANGE_EMAIL");
            intent.putExtra("result",result);
            intent.putExtra("error",error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
