/*
 * Retrieves one page of the offers a user created from "search/users/{id}/offers/created" on a
 * background thread. It returns them as a list in an ACTION_GET_CREATED_OFFERS local broadcast.
 * putValuesAndCall sends offset and count and stores the response in map. doInBackground either
 * parses it through getPayload with result 200 or copies the failure code and message.
 * onPostExecute broadcasts on the UI thread.
 */
package com.soltelio.spiiky.Tasks_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.List_Offer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getUserCreatedOffers extends AsyncTask<Void, Void, Void> {

	private Context context;
	/**
	 * Reported as -1003 unless the response sets another code or the call succeeds with 200.
	 */
	private int result=-1003;
	private String error;
	private Map<String,Object> map;

	private long user_id;
	private ArrayList<List_Offer> offers;
	private int offset;
	private int count;

	public Task_getUserCreatedOffers(Context context, long user_id, int offset, int count) {
		this.context=context;
		this.user_id=user_id;
		this.offset=offset;
		this.count=count;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		putValuesAndCall();

		// On a non-OK response, offers stays null because getPayload is never called.
		if (AMUtils.hasMapOkResults(map, true)) {

			getPayload(
					(String)map.get(
							"payload"
							)
					);

			result=200;//ok

		}else{
			if (map.containsKey("result")) {
				result=(int) map.get("result");
			}else {
				result=-1003;
			}
			if (map.containsKey("error")) {
				error=(String) map.get("error");
			}else {
				result=-1003;
			}
		}

		return null;
	}

	public void putValuesAndCall() {

		try {
			JSONObject dataJO = new JSONObject();
			dataJO.put( "offset", Integer.toString(offset) ); 
			dataJO.put( "count", Integer.toString(count) ); 
			// user_id 3, offset 0 and count 20 call "search/users/3/offers/created" with
			// {"offset":"0","count":"20"}; no order field is sent here.
			String TAG = "search/users/"+Long.toString(user_id)+"/offers/created";
			map = APIManager3.callApi(context, TAG, dataJO, -2, true, true, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(Void result) {

		//call activity
		if(context!=null) {


			//call back
			Intent localIntent = new Intent("com.soltelio.spiiky.ACTION_GET_CREATED_OFFERS");
			localIntent.putExtra("result", this.result);
			localIntent.putExtra("error", this.error);
			localIntent.putExtra("offers", this.offers);
			LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent); 

		}
	}


	public void getPayload( String data) {

		try {
			JSONObject dataJO= new JSONObject(data).getJSONObject("cnt");

			// Created before the "items" check, so a parsed "cnt" always yields a non-null list,
			// empty when C_F.isJSONOk rejects "items".
			offers=new ArrayList<List_Offer>();

			if(C_F.isJSONOk(dataJO, "items")) {
				JSONArray itemsJA=dataJO.getJSONArray("items");
				for(int i=0; i<itemsJA.length(); i++) {
					offers.add(
							Parser.parseListOffer(
									itemsJA.getJSONObject(i)
									)
							);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
