/*
 * Builds the JSON body for "edit/profile/shop" from the shop's name, category, contacts, location
 * and opening days, sends it on a background thread and broadcasts the outcome. Optional parts are
 * left out instead of being sent empty, except location, which is always present. doInBackground
 * calls putValuesAndCall and reduces the returned API map to result and error, and onPostExecute
 * publishes both in a local broadcast.
 */
package com.soltelio.spiiky.Tasks_EditProfileAccount;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_editShopProfile extends AsyncTask<Void, Void, Void> {

    private Context context;

    private String name;
    private String cat_id;
    private String subcat_id;
    private String phone;
    private String website;
    private String email;


    /**
     * A value of -1 in either coordinate marks the location as unset, so no location details are
     * written.
     */
    private double location_latitude;
    private double location_longitude;
    private String location_city;
    private String location_address;
    /**
     * Optional; left out of the location object when null.
     */
    private String location_cap;

    private String place_id;


    /**
     * May be null or empty, in which case no opening_days key is sent; otherwise
     * C_F_Spiiky.fromOpeningDaysToJSON converts the list.
     */
    private ArrayList<OpeningDay> openingDays;

    private Map<String,Object> map;
    private int result = -1003;
    private String error;

    public Task_editShopProfile(Context context, String name, String cat_id, String subcat_id, String location_city, String location_address, String location_cap, String email, String phone, String website, double location_latitude, double location_longitude, ArrayList<OpeningDay> openingDays,String place_id) {
        this.context = context;
        this.name = name;
        this.cat_id = cat_id;
        this.subcat_id = subcat_id;
        this.location_city = location_city;
        this.location_address = location_address;
        this.location_cap = location_cap;
        this.email = email;
        this.phone = phone;
        this.website = website;
        this.location_latitude = location_latitude;
        this.location_longitude = location_longitude;
        this.openingDays = openingDays;
        this.place_id = place_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

        // A rejected map must carry an Integer "result" and a String "error" for the casts below
        // to succeed.
        if(AMUtils.hasMapOkResults(map,false)) result = 200;
        else {
            if(map.containsKey("result"))
                result = (int) map.get("result");
            else result = -1003;
            if(map.containsKey("error"))
                error = (String) map.get("error");
            else result = -1003;
        }

        return null;
    }

    public void putValuesAndCall() {
        JSONObject body = new JSONObject();
        try {
            body.put("name",name);
            body.put("cat_id",cat_id);
            // subcat_id is the only category field that may be null; it is omitted in that case.
            if(subcat_id!=null) body.put("subcat_id",subcat_id);
            // phone, website and email must not be null, because isEmpty is called on each.
            // contacts is sent only when at least one of them is non-empty and then holds only the
            // non-empty ones: phone "123" with an empty website and email sends {"phone":"123"}.
            if(!phone.isEmpty()||!website.isEmpty()||!email.isEmpty()) {
                JSONObject contacts= new JSONObject();
                if(!phone.isEmpty()) {
                    contacts.put("phone", phone);
                }
                if(!website.isEmpty()) {
                    contacts.put("website",website);
                }
                if(!email.isEmpty()){
                    contacts.put("email",email);
                }
                body.put("contacts", contacts);
            }
            JSONObject location = new JSONObject();
            // With either coordinate at -1 the empty location object is still sent. Otherwise
            // city, coordinates as strings and address are always written, place_id only when it
            // has non-whitespace text, and cap only when it is non-null.
            if(location_latitude!=-1&&location_longitude!=-1) {
                location.put("name", location_city);
                location.put("lat", Double.toString(location_latitude));
                location.put("lng", Double.toString(location_longitude));
                location.put("address",location_address);
                if(!Strings.isEmptyOrWhitespace(place_id)){
                    location.put("place_id",place_id);
                }
                if (location_cap != null) {
                    location.put("cap", location_cap);
                }
            }
            body.put("location",location);
            if(openingDays!=null&&!openingDays.isEmpty()) body.put("opening_days", C_F_Spiiky.fromOpeningDaysToJSON(openingDays));
        } catch (JSONException e) {
            // A failed put is only printed, so the request is still sent with the fields added
            // before it.
            e.printStackTrace();
        }

        map = APIManager3.callApi(context,"edit/profile/shop",body, -4,false,false,false);
    }

    @Override
    protected void onPostExecute(Void unused) {
        // No broadcast is sent without a context; the error extra is null when the edit succeeded.
        if(context!=null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_EDIT_PROFILE_SHOP");
            intent.putExtra("result",result);
            intent.putExtra("error",error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
