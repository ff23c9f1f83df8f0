/*
 * Sends the current and the new password to "edit/account/password" off the main thread and
 * reports the outcome by local broadcast. putValuesAndCall stores the API response in the map
 * field. doInBackground reduces that map to result and error. onPostExecute, which AsyncTask runs
 * on the main thread after doInBackground, packs both values into the intent.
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

public class Task_editPassword extends AsyncTask<Void,Void,Void> {

    private Context context;

    private String password;
    private String new_password;

    private Map<String,Object> map;
    private int result = -1003;
    private String error;

    public Task_editPassword(Context context, String password, String new_password) {
        this.context = context;
        this.password = password;
        this.new_password = new_password;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        // If AMUtils.hasMapOkResults rejects the map, "result" is unboxed through an int cast and
        // "error" through a String cast, so each must hold that type.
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
            body.put("password",password);
            body.put("new_password",new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The returned map replaces the map field, and doInBackground reads it right after this
        // call returns.
        map = APIManager3.callApi(context,"edit/account/password",body, -4,false,false,false);
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Without a context no broadcast is sent and listeners never learn the outcome; on success
        // the error extra is null.
        if(context!=null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_CHANGE_PASSWORD");
            intent.putExtra("result",result);
            intent.putExtra("error",error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
