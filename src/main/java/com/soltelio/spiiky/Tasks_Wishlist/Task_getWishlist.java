/*
 * Fetches the wish list on a background thread and broadcasts it to local listeners.
 * putValuesAndCall calls /wishlists with an empty body and stores the reply in map. doInBackground
 * reads result and error from that reply and, on success, has getPayload turn the reply's cnt
 * array into the wishes list. onPostExecute then sends that list along with result and error.
 */
package com.soltelio.spiiky.Tasks_Wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Wish;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getWishlist extends AsyncTask<Void, Void, Void> {

    private Context context;
    private int result = -1003;
    private String error;
    private ArrayList<Wish> wishes;

    private Map<String, Object> map;


    /**
     * No query values are taken; every run sends the same empty body.
     */
    public Task_getWishlist(@NonNull Context context){
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        putValuesAndCall();
        // Success parses the payload and sets 200; any other reply keeps the server's result code
        // and error text when present.
        if(AMUtils.hasMapOkResults(map, true)){
            String payload = (String) map.get("payload");
            getPayload(payload);
            result = 200;
        }else{
            if(map.containsKey("result")) {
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

            JSONObject body = new JSONObject();

            map = APIManager3.callApi(context, "/wishlists", body, -2, true, true, false);

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(context != null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_WISHES");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // wishes is null unless cnt was read as an array, and empty when that array is empty.
            intent.putExtra("wishes", wishes);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    public void getPayload(String payload){
        //get the actual メッセージ from the payload
        try {
            JSONObject reply = new JSONObject(payload);
            //get all relevant information
            JSONArray cnt = reply.getJSONArray("cnt");
            wishes = new ArrayList<>();
            for(int i = 0; i < cnt.length(); i++ ){
                JSONObject w = cnt.getJSONObject(i);
                wishes.add(Parser.parseWish(w));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
