/*
 * Turns on every notification type on the server and, on success, registers the device for push
 * delivery. doInBackground sends the request through putValuesAndCall and derives result from the
 * response map. It calls registerNotifications only when result is 200. No broadcast is sent, so
 * callers get no report of the outcome from this task.
 */
package com.soltelio.spiiky.Tasks_Notifs;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.App;
import com.soltelio.spiiky.CC.C_F_Spiiky;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Task_activateAllNotifs extends AsyncTask<Void, Void, Void>
{

   private Context context;
   private int result = -1003;
   private Map<String, Object> map;
   private String error;

   public Task_activateAllNotifs(Context context)
   {
      this.context = context;
   }

   @Override
   protected Void doInBackground(Void... voids)
   {
      putValuesAndCall();

      // Passes false here, while the tasks that parse a payload pass true.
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

      if(result == 200) registerNotifications();

      return null;
   }

   public void putValuesAndCall()
   {
      JSONObject params = new JSONObject();
      // Same path as Task_deactivateAllNotifs, but with -4 where that task uses -3.
      map = APIManager3.callApi(context, "notifies/types", params, -4, false,false, false);
   }

   /**
    * Runs on the background thread, called from doInBackground.
    */
   private void registerNotifications()
   {
      if(context == null) return;
      App app = (App) context.getApplicationContext();

      List<String> pushGroups = app.getPushGroups();
      // When no push groups are stored, the logged-in user's id becomes the only group; for
      // example, user 42 gives ["42"]. With no user, the groups stay as they were.
      if(pushGroups == null || pushGroups.isEmpty())
      {
         if(app.getUser_2() != null)
         {
            ArrayList<String> array = new ArrayList<>();
            array.add(Long.toString(app.getUser_2().getUser_id()));
            app.setPushGroups(array);
         }
      }

      // Registration runs even when the group list is still empty.
      C_F_Spiiky.getPusher(app).registerForPush();
   }
}
