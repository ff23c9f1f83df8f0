/*
 * Searches shops near a position on a background thread and broadcasts the outcome locally.
 * doInBackground calls putValuesAndCall, which builds the request and stores the API reply in the
 * map field. It then either parses the payload into users through getPayload or copies result and
 * error from the map. onPostExecute sends result, error and users as extras of a local broadcast.
 * The steps share state only through fields, so putValuesAndCall must run before map is read.
 */
package com.soltelio.spiiky.Tasks_Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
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

public class Task_searchShops extends AsyncTask<Void, Void, Void>
{
    /**
     * Strong reference kept for the whole life of the task and used for both the API call and the
     * broadcast.
     */
    private Context context;
    private LatLng latLng;
    private String kw;
    private int offset;
    private int count;

    public Task_searchShops(Context context, LatLng latLng, String kw, int offset, int count)
    {
        this.context = context;
        this.latLng = latLng;
        this.kw = kw;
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

    public void putValuesAndCall()
    {
        try
        {
            //Create Basic Param Object
            JSONObject params = new JSONObject();

            //Append param to object
            params.put("lat", (latLng==null)?"0":Double.toString(latLng.latitude).replaceAll("\\.", ","));
            // With no position both coordinates are sent as "0"; otherwise the decimal point
            // becomes a comma, e.g. 9.19 becomes "9,19".
            params.put("lng", (latLng!=null)?Double.toString(latLng.longitude).replaceAll("\\.", ","):"0");
            // The order is fixed at 5 for this search.
            params.put("ord", Integer.toString(5));
            params.put("offset", Integer.toString(offset));
            params.put("count", Integer.toString(count));

            // Only spaces are encoded as %20; a null keyword leaves "kw" out.
            if(kw!=null) params.put("kw", kw.replaceAll(" ", "%20"));

            //Contact API
            map = APIManager3.callApi(context, "search/shops", params, -2, true, true, false);
        }
        catch (JSONException e) { e.printStackTrace(); }
    }

    private String error;
    /**
     * -1003 is the value broadcast unless doInBackground sets another.
     */
    private int result = -1003;
    /**
     * Stays null when the call fails or the payload has no "items", so the "users" extra can be
     * null.
     */
    private ArrayList<User> users;
    private Map<String, Object> map;

    @Override
    protected void onPostExecute(Void params)
    {
        if(context != null)
        {
            // Listeners match on this action to receive the shop search outcome.
            Intent myIntent = new Intent("com.soltelio.spiiky.ACTION_SEARCH_SHOPS");
            myIntent.putExtra("result", result);
            myIntent.putExtra("error", error);
            myIntent.putExtra("users", users);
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
                // The list is created only when "items" is present, and each Parser.parseUser
                // result is added as returned, in payload order.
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
