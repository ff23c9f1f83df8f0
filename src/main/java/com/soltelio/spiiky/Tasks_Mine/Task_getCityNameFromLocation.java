/*
 * Reverse-geocodes one latitude/longitude pair off the main thread and broadcasts the place fields
 * inside the app. The constructor builds a Geocoder in the device's default locale. doInBackground
 * fills the city, country, postal code and sub-locality fields from the first match. onPostExecute
 * then reads those same fields on the main thread to build a local broadcast. A failed or empty
 * lookup leaves the fields null, but the broadcast still goes out.
 */
package com.soltelio.spiiky.Tasks_Mine;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Task_getCityNameFromLocation extends AsyncTask<Void, Void, Void>
{
   private Context context;
   private double latitude, longitude;
   private Geocoder geocoder;
   private String cityname, nation, province, cap, address, placeId;

   public Task_getCityNameFromLocation(Context context, double latitude, double longitude)
   {
      this.context = context;
      this.latitude = latitude;
      this.longitude = longitude;

      geocoder = new Geocoder(context, Locale.getDefault());
   }

   @Override
   protected Void doInBackground(Void... voids)
   {
      List<Address> addresses = null;
      try
      {
         // Asks for at most one result. Both caught exceptions leave addresses null, which the
         // check below treats the same as an empty list.
         addresses = geocoder.getFromLocation(latitude, longitude, 1);
      }
      catch(IOException e)
      {
         e.printStackTrace();
      }
      catch(IllegalArgumentException e)
      {
         e.printStackTrace();
      }

      if(addresses != null && addresses.size() != 0)
      {
         Address address = addresses.get(0);
         cityname = address.getLocality();
         nation = address.getCountryName();
         cap = address.getPostalCode();
         // The province field is filled from the sub-locality, not from an administrative area.
         province = address.getSubLocality();
      }

      return null;
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      if(context != null)
      {
         Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_CITYNAME_FROM_LOCATION");
         // The result code is 200 even when the lookup found nothing, so receivers have to check
         // the place extras for null.
         i.putExtra("result", 200);
         i.putExtra("cityname", cityname);
         i.putExtra("nation", nation);
         i.putExtra("province", province);
         i.putExtra("cap", cap);
         i.putExtra("lat", latitude);
         i.putExtra("lng", longitude);
         i.putExtra("address", address);
         i.putExtra("place_id", placeId);
         LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      }
   }
}
