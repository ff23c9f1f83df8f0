/*
 * Loads one offer by id from the "/offers/{id}" API on a background thread, parses it and records
 * a view-item tracking event for it. The outcome goes out as an ACTION_GET_OFFER local broadcast.
 * doInBackground fills map through putValuesAndCall, then either parses the payload or copies
 * result and error from map. onPostExecute then broadcasts from the UI thread.
 */
package com.soltelio.spiiky.Tasks_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Offer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getOffer extends AsyncTask<Void, Void, Void> {

	private Context context;
	private int result=-1003;
	private String error;
	private Map<String,Object> map;

	private long offer_id;
	private Offer offer;

	public Task_getOffer(Context context, long offer_id) {
		this.context=context;
		this.offer_id=offer_id;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		putValuesAndCall();

		// If parsing fails inside getPayload, result still becomes 200 but offer stays null.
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

		JSONObject dataJO = new JSONObject();
		// The body is an empty JSON object; offer_id 7 gives the path "/offers/7".
		String TAG = "/offers/"+Long.toString(offer_id);
		map = APIManager3.callApi(context, TAG, dataJO, -2, true, true, false);

	}

	@Override
	protected void onPostExecute(Void result) {

		//call activity
		if(context!=null) {


			//call back
			Intent localIntent = new Intent("com.soltelio.spiiky.ACTION_GET_OFFER");
			localIntent.putExtra("result", this.result);
			localIntent.putExtra("error", this.error);
			localIntent.putExtra("offer", this.offer);
			LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent); 

		}
	}


	public void getPayload( String data) {

		try {
			JSONObject dataJO= new JSONObject(data).getJSONObject("cnt");

			offer=Parser.parseOffer(dataJO);

			// Runs only after parseOffer returns, so a JSONException skips the tracking event.
			C_F_Tracking.logViewItem(context, offer,"offerta");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
