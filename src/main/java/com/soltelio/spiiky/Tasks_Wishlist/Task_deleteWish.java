/*
 * Deletes one wish by its id on a background thread and broadcasts whether it worked, together
 * with the list position the caller passed in. putValuesAndCall sends an empty body to
 * /wishlists/{id} and keeps the reply in map. doInBackground only sets result and error from that
 * reply, because no payload is read.
 */
package com.soltelio.spiiky.Tasks_Wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_deleteWish extends AsyncTask<Void, Void, Void> {

    private Context context;
    private int result = -1003;
    private String error;
    /**
     * Never sent to the server; it is echoed in the broadcast so the receiver knows which row the
     * outcome belongs to.
     */
    private int pos;

    private Map<String, Object> map;

    private long wishlist_id;


    public Task_deleteWish(@NonNull Context context, long wishlist_id, int pos){
        this.context = context;
        this.wishlist_id = wishlist_id;
        this.pos = pos;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        putValuesAndCall();
        // Called with false where the payload-reading tasks pass true, and success sets 200
        // without touching any payload.
        if(AMUtils.hasMapOkResults(map, false)){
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

            // For wishlist_id 7 the path is /wishlists/7.
            String addURL = "/wishlists/" + Long.toString(wishlist_id);

            map = APIManager3.callApi(context, addURL, body, -3, false, false, false);

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(context != null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_DELETE_WISH");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            intent.putExtra("pos", pos);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }
}
