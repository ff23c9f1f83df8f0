/*
 * Turns off every notification type on the server and, when that succeeds, unregisters the app
 * from push delivery. doInBackground sends the request and sets result from the response map. It
 * calls unregisterNotification only for result 200. No broadcast reports the outcome.
 */
package com.soltelio.spiiky.Tasks_Notifs;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F_Spiiky;

import java.util.Map;

import org.json.JSONObject;

public class Task_deactivateAllNotifs extends AsyncTask<Void, Void, Void>
{
   private Context context;
   private int result = -1003;
   private Map<String, Object> map;
   private String error;

   public Task_deactivateAllNotifs(Context context)
   {
      this.context = context;
   }

   @Override
   protected Void doInBackground(Void... voids)
   {
      putValuesAndCall();

      if(AMUtils.hasMapOkResults(map,false))
      {
         result = 200;
      }
      else
      {
         if(map.containsKey("result")) result = (int) map.get("result");
         else                          result = -1003;
         if(map.containsKey("error"))  error  = (String) map.get("error");
         else                          result = -1003;
      }

      // A failed server call leaves push registration untouched.
      if(result == 200) unregisterNotification();

      return null;
   }

   public void putValuesAndCall()
   {
      JSONObject params = new JSONObject();
      // Same path as Task_activateAllNotifs, with -3 in place of -4.
      map = APIManager3.callApi(context, "notifies/types", params, -3, false,false, false);
   }

   private void unregisterNotification()
   {
      // A null context ends the method before the cast below, which needs the application object.
      if(context == null) return;
      App app = (App) context.getApplicationContext();

      C_F_Spiiky.getPusher(app).unregister(app);
   }
}
