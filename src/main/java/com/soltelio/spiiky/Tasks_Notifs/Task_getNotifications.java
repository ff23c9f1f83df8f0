/*
 * Fetches one page of the user's notifications from the server and broadcasts the parsed list
 * inside the app. putValuesAndCall sends count and, when given, last_id. If AMUtils accepts the
 * response, doInBackground parses the payload into Notif objects and sets result 200. Otherwise it
 * copies the server's result and error. onPostExecute sends all three in a local broadcast. The
 * notifs list is null when the call failed.
 */
package com.soltelio.spiiky.Tasks_Notifs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Notif;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getNotifications extends AsyncTask<Void, Void, Void>
{
   private Context context;
   private int count;
   /**
    * When this is null, the last_id parameter is left out of the request.
    */
   private String last_id;
   private Map<String, Object> map;
   private int result = -1003;
   private String error;
   private ArrayList<Notif> notifs;

   public Task_getNotifications(Context context, int count, String last_id)
   {
      this.context = context;
      this.count = count;
      this.last_id = last_id;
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
         if(map.containsKey("result")) result = (int) map.get("result");
         else                          result = -1003;
         if(map.containsKey("error"))  error  = (String) map.get("error");
         else                          result = -1003;
      }

      return null;
   }

   public void putValuesAndCall()
   {
      try
      {
         JSONObject params = new JSONObject();
         // count is sent as a string; for example, 20 becomes "20".
         params.put("count", Integer.toString(count));
         if (last_id != null) params.put("last_id", last_id);

         map = APIManager3.callApi(context, "notifies", params, -2, true, true, false);
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      if(context != null)
      {
         Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_NOTIFICATIONS");
         i.putExtra("result", result);
         i.putExtra("error", error);
         i.putExtra("notifs", notifs);

         LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      }
   }

   public void getPayload(String JSONString)
   {
      try
      {
         JSONObject obj = new JSONObject(JSONString);
         // Items are under a "cnt" array. If that key is missing, notifs stays null.
         JSONArray jArr = obj.getJSONArray("cnt");

         notifs = new ArrayList<>();

         for(int i=0; i<jArr.length(); i++)
         {
            JSONObject notif_obj = jArr.getJSONObject(i);
            // Parser.parseNotification builds each Notif from one array element, so the list keeps
            // the server's order.
            notifs.add(Parser.parseNotification(notif_obj));
         }
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
   }
}
