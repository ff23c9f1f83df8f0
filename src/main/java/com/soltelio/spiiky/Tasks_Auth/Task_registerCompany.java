/*
 * Registers a shop on a background thread: company data from rData plus credentials become a JSON
 * body posted to auth/signin/shop. doInBackground calls putValuesAndCall to fill the map field,
 * then reads it; on success getPayload saves auth_tok, user_id and is_new in shared preferences.
 * onPostExecute broadcasts result and error under ACTION_REGISTER, the same action the
 * private-user registration uses, so one listener can handle both flows.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data_Register.Register_data_company;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_registerCompany extends AsyncTask<Void,Void,Void> {

    private Context context;
    private Register_data_company rData;
    private String email;
    private String password;
    private String affiliation_code;
    private boolean deny_data_third;
    private boolean deny_newsletter;


    /**
     * Defaults to -1003; replaced by 200 on success or by the reply's result value when present.
     */
    private int result= -1003;
    private String error;
    private Map<String,Object>map;

    //Constructor
    public Task_registerCompany(Context context, Register_data_company rData, String email,
                                String password, String affiliation_code,
                                boolean deny_data_third,
                                boolean deny_newsletter) {
        this.context=context;
        this.rData=rData;
        this.email=email;
        this.password=password;
        this.affiliation_code=affiliation_code;
        this.deny_data_third=deny_data_third;
        this.deny_newsletter=deny_newsletter;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // Only an ok map is parsed; result is set to 200 after getPayload, whose JSON errors are
        // caught inside it.
        if(AMUtils.hasMapOkResults(map,true)){
            getPayload((String) map.get("payload"));
            result=200;
        }else{
            // The cast expects an Integer under result; without that key the default -1003 stays.
            if(map.containsKey("result")){
                result=(int)map.get("result");
            }else{
                result=-1003;
            }
            // error remains null when the reply has no error entry, and is broadcast as null.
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

        try {

            obj.put("name",rData.getName());
            obj.put("email",email);
            obj.put("password",password);
            // getCategory must return a non-null category; its id is sent as cat_id.
            obj.put("cat_id",rData.getCategory().getId());
            obj.put("phone",rData.getPhone());

            // subcat_id is sent only when a subcategory exists and its id is not empty or
            // whitespace-only.
            if(rData.getSubcategory()!=null && !(Strings.isEmptyOrWhitespace(rData.getSubcategory().getId())))
                obj.put("subcat_id",rData.getSubcategory().getId());

            if(affiliation_code!=null && !affiliation_code.isEmpty()){
                obj.put("affiliation_code",affiliation_code);
            }

            JSONObject loc = new JSONObject();
            // Unlike the private-user request, lat and lng are put as numbers, not strings.
            loc.put("lat",rData.getLat());
            loc.put("lng",rData.getLng());
            // address is always put; org.json drops the key when the value is null.
            loc.put("address",rData.getAddress());
            // cap, nation and the city name are each added only when non-null.
            if(rData.getCap()!=null)
                loc.put("cap",rData.getCap());
            if(rData.getNation() != null)
                loc.put("nation",rData.getNation());
            if(rData.getCity() != null)
                loc.put("name",rData.getCity());
            if(rData.getPlace_id()!=null){
                loc.put("place_id",rData.getPlace_id());
            }
            obj.put("location",loc);

            // Runs before ref_c and ref_s are checked, so those checks see the preferences as they
            // are after this call.
            C_F_Spiiky.controlValidityReferral(context);

            SharedPreferences prefs = C_F.getSharedPreferences(context);
            if (prefs.contains("ref_c")) {
                obj.put("referral_campaign", prefs.getString("ref_c", "null"));

            }
            if (prefs.contains("ref_s")) {
                obj.put("referral_sender", prefs.getString("ref_s", "null"));
            }

            // Both consent flags are always sent, as the strings "true" or "false" rather than
            // JSON booleans.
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
            // A JSONException skips the remaining puts, yet the request below is still sent with
            // the fields added so far.
            e.printStackTrace();
        }

        // Blocking call on the background thread; its map drives doInBackground's branching.
        map=APIManager3.callApi(context,"auth/signin/shop",obj,-1,true,false,false);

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
            // apply updates the in-memory preferences at once and writes to disk later, so readers
            // reacting to the broadcast already see the token.
            edit.apply();

            //Ora ho salvato il token con il quale posso fare le chiamate al server.
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
