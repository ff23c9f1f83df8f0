/*
 * Registers a private user on a background thread: the fields from rData plus the credentials are
 * packed into a JSON body posted to auth/signin/user, and the reply decides the outcome code.
 * doInBackground first calls putValuesAndCall, which fills the map field, then reads that map; on
 * success getPayload stores auth_tok, user_id and the is_new flag in shared preferences.
 * onPostExecute then broadcasts result and error locally under ACTION_REGISTER, so listeners learn
 * the outcome on the main thread only after the token has been saved.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Register.Register_data_private;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_register extends AsyncTask<Void,Void,Void> {

    private Context context;
    private Register_data_private rData;
    private String email;
    private String password;
    private String affiliation_code;
    /**
     * Pattern yyyyMMdd yields eight digits that parse as an int, e.g. 15 March 1990 becomes
     * 19900315.
     */
    private SimpleDateFormat format;
    private boolean deny_data_third;
    private boolean deny_newsletter;


    /**
     * Starts at -1003 so a run that never gets a usable reply reports that code; doInBackground
     * sets 200 on success or copies the reply's result.
     */
    private int result= -1003;
    private String error;
    private Map<String,Object>map;

    //Constructor
    public Task_register(Context context, Register_data_private rData,
                         String email,String password, String affiliation_code,
                         boolean deny_data_third, boolean deny_newsletter) {
        this.context=context;
        this.rData=rData;
        this.email=email;
        this.password=password;
        this.affiliation_code=affiliation_code;
        this.deny_data_third=deny_data_third;
        this.deny_newsletter=deny_newsletter;
        format = new SimpleDateFormat("yyyyMMdd");

    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // On success result becomes 200 once getPayload returns; JSON errors are caught inside
        // getPayload and do not change the code.
        if(AMUtils.hasMapOkResults(map,true)){
            getPayload((String) map.get("payload"));
            result=200;
        }else{
            // The cast expects an Integer under result; if the key is absent the default -1003 is
            // kept.
            if(map.containsKey("result")){
                result=(int)map.get("result");
            }else{
                result=-1003;
            }
            // When the map has no error entry, error stays null and the broadcast carries a null
            // extra.
            if(map.containsKey("error")){
                error=(String)map.get("error");
            }else{
                result=-1003;
            }
        }
        return null;
    }

    //Creo una mappa chiave-valore con tutti i valori che devo passare al server e faccio la chiamata.
    public void putValuesAndCall(){

        JSONObject obj=new JSONObject();
        // getBirthDate is taken as epoch milliseconds; SimpleDateFormat uses the device's default
        // time zone, so the day written depends on it.
        Date data = new Date(rData.getBirthDate());
        String b_d = format.format(data);

        try {
            obj.put("name",rData.getName());
            obj.put("surname",rData.getSurname());
            obj.put("email",email);
            obj.put("password",password);
            obj.put("gender",rData.getGender());
            // Sent as a number, e.g. 19900315, not as a string.
            obj.put("birth_date",Integer.parseInt(b_d));
            // affiliation_code is left out entirely when null or empty rather than sent blank.
            if(affiliation_code!=null && !affiliation_code.isEmpty()){
                obj.put("affiliation_code",affiliation_code);
            }
            JSONObject loc = new JSONObject();
            loc.put("name",rData.getCity());
            // Coordinates go out as strings here, e.g. 45.5 becomes "45.5".
            loc.put("lat",Double.toString(rData.getLat()));
            loc.put("lng",Double.toString(rData.getLng()));
            if(rData.getPlace_id()!=null){
                loc.put("place_id",rData.getPlace_id());
            }
            obj.put("location",loc);

            // Runs before the referral keys are read, so the checks below see the preferences as
            // they are after that call.
            C_F_Spiiky.controlValidityReferral(context);

            SharedPreferences prefs = C_F.getSharedPreferences(context);

            if (prefs.contains("ref_c")) {
                obj.put("referral_campaign", prefs.getString("ref_c", "null"));

            }
            if (prefs.contains("ref_s")) {
                obj.put("referral_sender", prefs.getString("ref_s", "null"));
            }
            if(deny_newsletter){
                obj.put("deny_newsletter","true");
            }else{
                obj.put("deny_newsletter","false");
            }
            if(deny_data_third){
                obj.put("deny_data_third", "true");
            }else{
                obj.put("deny_data_third","false");
            }


        } catch (JSONException e) {
            // A JSONException skips the remaining puts, but the call below still runs with
            // whatever was added so far.
            e.printStackTrace();
        }

        // Blocking network call on the background thread; the returned map is what doInBackground
        // inspects next.
        map=APIManager3.callApi(context,"auth/signin/user",obj,-1,true,false,false);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(context!=null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_REGISTER");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    //Parsing del risultato:
    public void getPayload(String payload){
        try {
            JSONObject json = new JSONObject(payload);
            JSONObject cnt = json.getJSONObject("cnt");
            String auth_tok =cnt.getString("auth_tok");
            long user_id = cnt.getLong("user_id");
            boolean is_new = cnt.getBoolean("is_new");

            SharedPreferences.Editor edit=C_F.getSharedPreferencesEditor(context);

            edit.putString("auth_tok",auth_tok);
            edit.putLong("user_id",user_id);
            edit.putBoolean("isnew",is_new);
            // commit writes synchronously, which holds up only the background thread, and finishes
            // before onPostExecute broadcasts success.
            edit.commit();

            //Ora ho salvato il token con il quale posso fare le chiamate al server.
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
