/*
 * Turns a user's profile fields into a JSON body for "edit/profile/user", sends it on a background
 * thread and broadcasts the outcome. The constructor only stores the values and prepares a
 * yyyyMMdd formatter. putValuesAndCall converts the birth date and adds the optional profession
 * and location parts. doInBackground reduces the API map to result and error, and onPostExecute
 * sends both in a local broadcast.
 */
package com.soltelio.spiiky.Tasks_EditProfileAccount;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_editProfile extends AsyncTask<Void, Void, Void> {

    private Context context;

    private String name;
    private String surname;
    /**
     * Milliseconds since the epoch, as expected by java.util.Date.
     */
    private long birthdate;
    private String gender;
    private String profession;
    private String location_name;
    private double lat;
    private double lng;
    private String place_id;

    private Map<String,Object> map;
    private int result = -1003;
    private String error;

    /**
     * Each task keeps its own SimpleDateFormat instance instead of sharing one, because the class
     * is not thread-safe.
     */
    private SimpleDateFormat format;

    public Task_editProfile(Context context, String name, String surname, long birthdate, String gender, String profession, String location_name, double lat, double lng,String place_id) {
        this.context = context;
        this.name = name;
        this.surname = surname;
        this.birthdate = birthdate;
        this.gender = gender;
        this.profession = profession;
        this.location_name = location_name;
        this.lat = lat;
        this.lng= lng;
        this.place_id = place_id;

        format = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();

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
        // Formatting uses the device's default time zone, so the same instant can give a different
        // calendar day on another device; a date printed as "19900315" is sent as the integer
        // 19900315.
        Date date = new Date(birthdate);
        String birth_date = format.format(date);

        JSONObject body = new JSONObject();
        try {
            body.put("name",name);
            body.put("surname",surname);
            body.put("birth_date",Integer.valueOf(birth_date));
            body.put("gender",gender);
            // Profession is left out of the body when it is null or empty.
            if(profession!=null&&!profession.isEmpty()) body.put("profession",profession);
            JSONObject location = new JSONObject();
            // If either coordinate equals -1, location stays an empty object but is still sent:
            // lat 45.0 with lng -1 sends "location":{}. Otherwise the coordinates are written as
            // strings, and place_id is added only when it has non-whitespace text.
            if(lat!=-1&&lng!=-1){
                location.put("name",location_name);
                location.put("lat", Double.toString(lat));
                location.put("lng", Double.toString(lng));
                if(!Strings.isEmptyOrWhitespace(place_id)){
                    location.put("place_id",place_id);
                }
            }
            body.put("location",location);
        } catch (JSONException e) {
            // A failed put is only printed, so the request still goes out with the fields added
            // before the failure.
            e.printStackTrace();
        }

        map = APIManager3.callApi(context,"edit/profile/user",body, -4,false,false,false);
    }

    @Override
    protected void onPostExecute(Void unused) {
        // No broadcast is sent without a context; on success the error extra is null.
        if(context!=null){
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_EDIT_PROFILE");
            intent.putExtra("result",result);
            intent.putExtra("error",error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
