/*
 * Fetches the notification categories and their types from the server and broadcasts them inside
 * the app. After putValuesAndCall, doInBackground either parses the payload into a NotifCategories
 * object with result 200, or copies result and error from the response map. onPostExecute
 * broadcasts result, error and the parsed object. The sibling tasks use the same "notifies/types"
 * path with -4 or -3 to switch all types on or off, while this task passes -2.
 */
package com.soltelio.spiiky.Tasks_Notifs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.NotifCategories;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getNotificationsTypes extends AsyncTask<Void, Void, Void>
{
   private Context context;
   private Map<String, Object> map;
   private int result = -1003;
   private String error;
   private NotifCategories notifCategories;

   public Task_getNotificationsTypes(Context context)
   {
      this.context = context;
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
      JSONObject params = new JSONObject();
      map = APIManager3.callApi(context, "notifies/types", params, -2, true,true, false);
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      if(context != null)
      {
         Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_NOTIFICATIONS_TYPES");
         i.putExtra("result", result);
         i.putExtra("error", error);
         // putExtra accepts notifCategories only because its type is Serializable or Parcelable.
         // It is null when the call or parsing failed.
         i.putExtra("notifCategories", notifCategories);

         LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      }
   }

   public void getPayload(String JSONString)
   {
      try
      {
         JSONObject obj = new JSONObject(JSONString);
         // Here "cnt" holds a single object rather than an array, and Parser.parseCategories turns
         // it into the whole category structure. If the key is missing, notifCategories stays
         // null.
         JSONObject cnt_obj = obj.getJSONObject("cnt");

         notifCategories = Parser.parseCategories(cnt_obj);
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
   }
}
