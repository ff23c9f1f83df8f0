/*
 * Loads one management offer by its id in the background. On the OK path, the cnt object of the
 * payload is handed to Parser.parseManagementOffer. The result is broadcast as
 * ACTION_GET_MANAGEMENT_OFFER, carrying the status code, the error text and the parsed offer.
 */
package com.soltelio.spiiky.Tasks_Management_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Company.ManagementOffer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getManagementOffer extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	private int result = -1003;
	private String error;
	private ManagementOffer offer;

	/**
	 * Carried only in the request path; the request body is empty.
	 */
	private long offer_id;

	public Task_getManagementOffer(Context context, long offer_id) {
		super();
		this.context = context;

		this.offer_id = offer_id;
	}


	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();

		// The result becomes 200 even if parsing fails inside getPayload, so offer can still be
		// null in the broadcast.
		if(AMUtils.hasMapOkResults(map, true)) {
			String payload = (String)map.get("payload");
			getPayload(payload);

			result = 200;
		} else {
			if(map.containsKey("result")) result = (Integer)map.get("result"); else result = -1003;
			if(map.containsKey("error")) error = (String)map.get("error"); else result = -1003;
		}
		return null;
	}


	public void putValuesAndCall() {	

		// For example, offer_id 42 gives management/offers/42.
		String req = "management/offers/"+Long.toString(offer_id);
		JSONObject request = new JSONObject();
		map = APIManager3.callApi(context, req, request, -2, true, true, false);
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER");
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			sendIntent.putExtra("offer", offer);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}


	/**
	 * Expects the payload shaped as {"cnt":{...}}; if cnt is missing, the exception is caught and
	 * offer stays null.
	 */
	public void getPayload(String payload) {

		JSONObject JSON_root;
		JSONObject JSON_cnt;

		try
		{
			JSON_root = new JSONObject(payload);
			JSON_cnt = JSON_root.getJSONObject("cnt");

			offer = Parser.parseManagementOffer(JSON_cnt);

		} catch (JSONException e) {e.printStackTrace();}
	}	
}
