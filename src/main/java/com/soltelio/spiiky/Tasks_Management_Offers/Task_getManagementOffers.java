/*
 * Fetches one page of the company's own offers, either active or expired, in the background.
 * putValuesAndCall sends the complementary active and expired flags together with offset and
 * count. getPayload parses cnt.items into ManagementOfferList objects and logs one view-item
 * tracking event for each offer as it goes. onPostExecute broadcasts ACTION_GET_MANAGEMENT_OFFERS
 * with the list and echoes onlyActive back.
 */
package com.soltelio.spiiky.Tasks_Management_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Company.ManagementOfferList;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getManagementOffers extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	private int result = -1003;
	private String error;
	private ArrayList<ManagementOfferList> offers;

	/**
	 * Together with count, this pages the list; both are sent as decimal strings.
	 */
	private int offset;
	private int count;
	private boolean onlyActive;

	public Task_getManagementOffers(Context context, boolean onlyActive, int offset, int count) {
		super();
		this.context = context;
		this.onlyActive = onlyActive;
		this.offset = offset;
		this.count = count;
	}


	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();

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

		JSONObject request = new JSONObject();

		try {

			// For example, onlyActive false with offset 20 and count 10 sends onlyActive "0",
			// onlyExpired "1", offset "20" and count "10".
			if(onlyActive) {
				request.put("onlyActive", "1");
				request.put("onlyExpired", "0");	
			} else {
				request.put("onlyActive", "0");	
				request.put("onlyExpired", "1");	
			}
			request.put("offset", Integer.toString(offset));
			request.put("count", Integer.toString(count));

			map = APIManager3.callApi(context, "management/offers", request, -2, true, true, false);

		} catch (JSONException e) {e.printStackTrace();}	
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFERS");
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			sendIntent.putExtra("offers", offers);
			// Echoed back so that a receiver can tell which of the two lists this broadcast fills.
			sendIntent.putExtra("onlyActive", onlyActive);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}


	public void getPayload(String payload) {

		JSONObject JSON_root;
		JSONObject JSON_cnt;

		JSONArray offersArray;

		try
		{
			JSON_root = new JSONObject(payload);
			JSON_cnt = JSON_root.getJSONObject("cnt");
			// Unlike the coupon and view tasks, cnt here is an object, and the offers sit in its
			// items array.
			offersArray = JSON_cnt.getJSONArray("items");

			offers = new ArrayList<>();		

			for (int i = 0; i < offersArray.length(); i++) {
				// The parsed offer is converted by C_F_Spiiky into the shape that the tracking
				// call takes.
				ManagementOfferList offer = Parser.parseManagementOfferList(offersArray.getJSONObject(i));

				// The tracking label depends on onlyActive; one event is logged per offer on the
				// background thread, before that offer is added to the list.
				if(onlyActive) {
					C_F_Tracking.logViewItem(context, C_F_Spiiky.fromManagementOfferListToListOffer(offer), "profilo_offerte_create_attive");
				} else {
					C_F_Tracking.logViewItem(context, C_F_Spiiky.fromManagementOfferListToListOffer(offer), "profilo_offerte_create_terminate");
				}

				offers.add(offer);
			}		

		} catch (JSONException e) {e.printStackTrace();}
	}	
}
