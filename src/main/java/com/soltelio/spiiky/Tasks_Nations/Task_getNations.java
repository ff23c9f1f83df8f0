/*
 * Loads the list of nations from the server API and broadcasts it inside the app. doInBackground
 * first calls putValuesAndCall, which stores the response map. If AMUtils accepts the map,
 * getPayload parses the payload string into Nation objects and result becomes 200. Otherwise
 * result and error are copied from the map. onPostExecute sends result, error and the list, which
 * is null when the call failed or parsing threw before the list was created.
 */
package com.soltelio.spiiky.Tasks_Nations;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Nation;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getNations extends AsyncTask<Void, Void, Void>
{
   private Context context;
   private Map<String, Object> map;
   /**
    * -1003 is the fallback code used whenever the response carries no result of its own.
    */
   private int result = -1003;
   private String error;
   private ArrayList<Nation> nations;

   public Task_getNations(Context context)
   {
      this.context = context;
   }

   @Override
   protected Void doInBackground(Void... voids)
   {
      // Has to run before the checks below, because they read the map this call fills.
      putValuesAndCall();

      if(AMUtils.hasMapOkResults(map,true))
      {
         getPayload((String) map.get("payload"));
         result = 200;
      }
      else
      {
         // The value under "result" is cast straight to int, so it has to be an Integer.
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
      // No parameters. The -2 and the three flags match the ones Task_getProvinces passes.
      map = APIManager3.callApi(context, "nations", params, -2, true,false, false);
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      if(context != null)
      {
         Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_NATIONS");
         i.putExtra("result", result);
         i.putExtra("error", error);
         i.putExtra("nations", nations);

         LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      }
   }

   public void getPayload(String JSONString)
   {
      try
      {
         JSONObject obj = new JSONObject(JSONString);
         // The payload keeps its items under a "cnt" array. If that key is missing, JSONException
         // leaves nations null. If an element fails partway, the list is only partly filled.
         JSONArray jArr = obj.getJSONArray("cnt");

         nations = new ArrayList<>();

         for(int i=0; i<jArr.length(); i++)
         {
            JSONObject nation_obj = jArr.getJSONObject(i);
            nations.add(Parser.parseNation(nation_obj));
         }
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
   }
}
