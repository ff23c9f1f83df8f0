/*
 * Turns on one notification type, chosen by notif_id, through the server API on a background
 * thread. doInBackground makes the call and keeps result and error from the response map inside
 * the task. No broadcast is sent.
 */
package com.soltelio.spiiky.Tasks_Notifs;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONObject;

public class Task_activateNotif extends AsyncTask<Void, Void, Void>
{
   private Context context;
   private long notif_id;
   private int result = -1003;
   private Map<String, Object> map;
   private String error;

   public Task_activateNotif(Context context, long notif_id)
   {
      this.context = context;
      this.notif_id = notif_id;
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

      return null;
   }

   public void putValuesAndCall()
   {
      JSONObject params = new JSONObject();
      // For a notif_id of 7, the path is "notifies/types/7". -4 is the same value the all-types
      // activation uses, while deactivation uses -3.
      String url = "notifies/types/" + Long.toString(notif_id);
      map = APIManager3.callApi(context, url, params, -4, false,false, false);
   }
}
