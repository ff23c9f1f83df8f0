/*
 * Fetches the subcategories of one category on a background thread by calling
 * categories/{cat_id}/subcategories with an empty body. doInBackground runs the call, and on
 * success getPayload builds a list that opens with a fixed "no subcategory" entry followed by each
 * element of cnt. onPostExecute broadcasts result, error and that list under
 * ACTION_GET_SUBCATEGORIES.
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

public class Task_getSubCategories extends AsyncTask<Void,Void,Void> {

    /**
     * Inserted unencoded into the path, e.g. cat_id 7 gives categories/7/subcategories.
     */
    private String cat_id;
    /**
     * Null until a successful reply is parsed; broadcast as is, possibly null.
     */
    private ArrayList<Category> subcategories;
    private Context context;

    /**
     * Defaults to -1003; becomes 200 on success or the reply's result when present.
     */
    private int result= -1003;
    private String error;
    private Map<String,Object>map;

    //Constructor
    public Task_getSubCategories(Context context, String cat_id) {
        this.context=context;
        this.cat_id = cat_id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        putValuesAndCall();
        // Success path: parse the payload first, then set result to 200.
        if(AMUtils.hasMapOkResults(map,true)){
            getPayload((String) map.get("payload"));
            result=200;
        }else{
            if(map.containsKey("result")){
                // Cast expects an Integer under result; without the key -1003 is kept.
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

        JSONObject obj=new JSONObject();
        // A null cat_id would be concatenated as the text null in the path.
        String url = "categories/"+cat_id+"/subcategories";
        map=APIManager3.callApi(context,url,obj,-2,true,false,false);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(context!=null) {
            Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_SUBCATEGORIES");
            intent.putExtra("result", result);
            intent.putExtra("error", error);
            // Sent as a Serializable extra under the subcategories key.
            intent.putExtra("subcategories", subcategories);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    //Parsing del risultato:
    public void getPayload(String payload){
        try {
            JSONObject json = new JSONObject(payload);
            JSONArray cnt = json.getJSONArray("cnt");
            subcategories = new ArrayList<>();

            // The placeholder always comes first, so an empty cnt array yields a one-element list
            // holding only this entry.
            subcategories.add(new Category("","Nessuna sottocategoria"));

            // Server order follows the placeholder; a JSONException midway keeps the entries added
            // before it.
            for(int c = 0; c < cnt.length(); c++){
                JSONObject subcat = cnt.getJSONObject(c);
                Category parsed_category = Parser.parseCategory(subcat);
                subcategories.add(parsed_category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
