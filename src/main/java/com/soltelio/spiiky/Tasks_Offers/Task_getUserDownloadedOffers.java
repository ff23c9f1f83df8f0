/*
 * Retrieves one page of offers a user bought from "search/users/{id}/offers/bought" and broadcasts
 * them as ACTION_GET_DOWNLOADED_OFFERS. putValuesAndCall sends fixed used and unused flags plus
 * paging and stores the response in map. doInBackground parses successful payloads through
 * getPayload, which also logs a view-item event per offer, or copies failure details.
 * onPostExecute sends the broadcast from the UI thread.
 */
package com.soltelio.spiiky.Tasks_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.List_Offer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getUserDownloadedOffers extends AsyncTask<Void, Void, Void> {

	private Context context;
	/**
	 * Becomes 200 after a successful call, or the code from the response, or stays -1003.
	 */
	private int result=-1003;
	private String error;
	private Map<String,Object> map;

	private long user_id;
	private ArrayList<List_Offer> offers;
	private int offset;
	private int count;

	public Task_getUserDownloadedOffers(Context context, long user_id, int offset, int count) {
		this.context=context;
		this.user_id=user_id;
		this.offset=offset;
		this.count=count;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		putValuesAndCall();

		// JSON errors inside getPayload are caught there, so result is still 200 and offers may
		// hold only the items parsed before the error.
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
			// Both flags are sent as "0"; offset 40 and count 20 add "offset":"40" and
			// "count":"20".
			dataJO.put( "onlyUsed", "0" );
			dataJO.put( "onlyUnused", "0" ); 
			dataJO.put( "offset", Integer.toString(offset) ); 
			dataJO.put( "count", Integer.toString(count) ); 
			String TAG = "search/users/"+Long.toString(user_id)+"/offers/bought";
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
			Intent localIntent = new Intent("com.soltelio.spiiky.ACTION_GET_DOWNLOADED_OFFERS");
			localIntent.putExtra("result", this.result);
			localIntent.putExtra("error", this.error);
			localIntent.putExtra("offers", this.offers);
			LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent); 

		}
	}


	public void getPayload( String data) {

		try {
			JSONObject dataJO= new JSONObject(data).getJSONObject("cnt");

			// Allocated before "items" is checked, so a parsed response gives an empty, not null,
			// list when there are no usable items.
			offers=new ArrayList<List_Offer>();

			if(C_F.isJSONOk(dataJO, "items")) {
				JSONArray itemsJA=dataJO.getJSONArray("items");
				for(int i=0; i<itemsJA.length(); i++) {
					List_Offer offer=Parser.parseListOffer(
							itemsJA.getJSONObject(i)
							);

					// Each offer is logged before it is added, so every tracked item also ends up
					// in the broadcast list.
					C_F_Tracking.logViewItem( context, offer, "profilo_offerte_download" );

					offers.add( offer );

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
