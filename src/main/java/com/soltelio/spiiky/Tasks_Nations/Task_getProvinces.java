/*
 * Loads the provinces of one nation from the server API and broadcasts them inside the app, using
 * the same call, check, parse and broadcast steps as Task_getNations. putValuesAndCall builds the
 * per-nation path. If AMUtils accepts the response map, doInBackground parses the payload and sets
 * 200. Otherwise it copies the server's result and error. onPostExecute sends result, error and
 * the parsed list, which is null if the call failed or the payload had no "cnt" array.
 */
package com.soltelio.spiiky.Tasks_Nations;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Province;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getProvinces extends AsyncTask<Void, Void, Void>
{
   private Context context;
   /**
    * Identifier placed into the request path.
    */
   private long nation_id;
   private Map<String, Object> map;
   private int result = -1003;
   private String error;
   private ArrayList<Province> provinces;

   public Task_getProvinces(Context context, long nation_id)
   {
      this.context = context;
      this.nation_id = nation_id;
   }

   @Override
   protected Void doInBackground(Void... voids)
   {
      putValuesAndCall();

      if(AMUtils.hasMapOkResults(map,true))
      {
         getPayload((String) map.get("payload"));
         result = 200;
      }
      else
      {
         // On failure, the server's own result code replaces the -1003 default when the map has
         // one.
         if(map.containsKey("result")) result = (int) map.get("result");
         else                          result = -1003;
         if(map.containsKey("error"))  error  = (String) map.get("error");
         else                          result = -1003;
      }

      return null;
   }

   public void putValuesAndCall()
   {
      JSONObject params = new JSONObject();
      // For a nation_id of 12, the path becomes "nations/12/provinces".
      String url = "nations/" + Long.toString(nation_id) + "/provinces";
      map = APIManager3.callApi(context, url, params, -2, true,false, false);
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      if(context != null)
      {
         Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_PROVINCES");
         i.putExtra("result", result);
         i.putExtra("error", error);
         // provinces is null unless getPayload reached the array, so receivers should check it
         // before use.
         i.putExtra("provinces", provinces);

         LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      }
   }

   public void getPayload(String JSONString)
   {
      try
      {
         JSONObject obj = new JSONObject(JSONString);
         JSONArray jArr = obj.getJSONArray("cnt");

         provinces = new ArrayList<>();

         for(int i=0; i<jArr.length(); i++)
         {
            // Elements are parsed in array order, so the list keeps the server's ordering.
            JSONObject nation_obj = jArr.getJSONObject(i);
            provinces.add(Parser.parseProvince(nation_obj));
         }
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
   }
}
