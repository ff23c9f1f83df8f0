/*
 * Fetches the list of shop categories on a background thread by calling categories/shops with an
 * empty JSON body. doInBackground runs the call, then on success getPayload turns each element of
 * the reply's cnt array into a Category. onPostExecute broadcasts result, error and the list under
 * ACTION_GET_CATEGORIES.
 */
package com.soltelio.spiiky.Tasks_Categories;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Category;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getCategories extends AsyncTask<Void,Void,Void> {

    /**
     * Stays null unless a successful reply is parsed, so listeners must handle a null categories
     * extra.
     */
    private ArrayList<Category> categories;
    private Context context;

    /**
     * Defaults to -1003; set to 200 on success or to the reply's result when that key exists.
     */
    private int result= -1003;
    private String error;
    private Map<String,Object>map;

    //Constructor
    public Task_getCategories(Context context) {
        this.context=context;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // Success path: the payload is parsed before result is set to 200.
        if(AMUtils.hasMapOkResults(map,true)){
            getPayload((String) map.get("payload"));
            result=200;
        }else{
            if(map.containsKey("result")){
                // Cast expects an Integer; if the key is missing the code falls back to -1003.
                result=(int)map.get("result");
            }else{
                result=-1003;
            }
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

        // The request carries no parameters; the path alone selects the data.
        JSONObject obj=new JSONObject();
        map=APIManager3.callApi(context,"categories/shops",obj,-2,true,false,false);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(context!=null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_CATEGORIES");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // The ArrayList goes into the Intent as a Serializable extra.
            intent.putExtra("categories", categories);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    //Parsing del risultato:
    public void getPayload(String payload){
        try {
            JSONObject json = new JSONObject(payload);
            JSONArray cnt = json.getJSONArray("cnt");
            // The list is created only after cnt is found, so a payload without cnt leaves
            // categories null.
            categories = new ArrayList<>();

            // Keeps the server's order; a JSONException midway leaves only the categories parsed
            // before it.
            for(int c = 0; c < cnt.length(); c++){
                JSONObject category = cnt.getJSONObject(c);
                Category parsed_category = Parser.parseCategory(category);
                categories.add(parsed_category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
