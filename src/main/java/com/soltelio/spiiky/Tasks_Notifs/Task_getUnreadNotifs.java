/*
 * Reads the counts of unread notifications and unread messages from the server and broadcasts them
 * inside the app. After putValuesAndCall, if AMUtils accepts the response, getPayload fills count
 * and count_msg from the payload's "cnt" object. onPostExecute sends result, error and both
 * counts. The broadcast is skipped entirely if the user is no longer logged in when the call
 * finishes.
 */
package com.soltelio.spiiky.Tasks_Notifs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getUnreadNotifs extends AsyncTask<Void, Void, Void>
{
   private Context context;
   /**
    * Both counters start at 0, so a failed call or a missing "cnt" broadcasts zeros.
    */
   private int count = 0;
   private int count_msg = 0;
   private Map<String, Object> map;
   private int result = -1003;
   private String error;

   public Task_getUnreadNotifs(Context context)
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
      map = APIManager3.callApi(context, "notifies/count", params, -2, true,true, false);
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      // Checked on the main thread after the request, so a logout during the call suppresses the
      // counts.
      if(context == null || !C_F.hasLoggedIn(context)) return;

      Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_UNREAD_NOTIFS");
      i.putExtra("result", result);
      i.putExtra("error", error);
      i.putExtra("count", count);
      i.putExtra("count_msg", count_msg);

      LocalBroadcastManager.getInstance(context).sendBroadcast(i);
   }

   public void getPayload(String JSONString)
   {
      try
      {
         JSONObject obj = new JSONObject(JSONString);
         // C_F.isJSONOk decides whether "cnt" is usable. When it is not, both counts stay 0.
         if(C_F.isJSONOk(obj,"cnt"))
         {
            JSONObject cntObj = obj.getJSONObject("cnt");

            // getInt throws if its key is missing. If only unread_messages is absent, count is
            // already set and count_msg stays 0.
            count = cntObj.getInt("unread_notifies");
            count_msg = cntObj.getInt("unread_messages");
         }
      }
      catch(JSONException e)
      {
         e.printStackTrace();
      }
   }
}
