/*
 * Fetches the coupons of one management offer in the background, filtered by a status value and a
 * span in months. putValuesAndCall sends the filters as strings. getPayload turns each entry of
 * the cnt array into a Coupon, passing along the name and code given to the constructor. The list
 * is broadcast as ACTION_GET_MANAGEMENT_OFFER_COUPONS with the status code and the error text.
 */
package com.soltelio.spiiky.Tasks_Management_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Coupon;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getManagementOfferCoupons extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	private int result = -1003;
	private String error;
	private ArrayList<Coupon> coupons;

	/**
	 * Sent to the server as use_f, while months is sent as date_f; both go as decimal strings.
	 */
	private int status;
	private int months;
	private long offer_id;
	/**
	 * The name and code are never sent to the server; they are only passed to Parser.parseCoupon
	 * for each coupon.
	 */
	private String name;
	private String code;


	public Task_getManagementOfferCoupons(Context context, long offer_id, int status, int months, String name, String code) {
		super();
		this.context = context;
		this.offer_id = offer_id;

		this.status = status;
		this.months = months;

		this.name = name;
		this.code = code;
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

			// For example, status 2 and months 6 give {"use_f":"2","date_f":"6"}.
			request.put("use_f", Integer.toString(status));
			request.put("date_f", Integer.toString(months));

			String req = "management/offers/"+Long.toString(offer_id)+"/coupons";

			map = APIManager3.callApi(context, req, request, -2, true, true, false);

		} catch (JSONException e) {e.printStackTrace();}	
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER_COUPONS");
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			sendIntent.putExtra("coupons", coupons);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}


	public void getPayload(String payload) {

		JSONObject JSON_root;

		JSONArray couponsArray;

		try
		{
			JSON_root = new JSONObject(payload);

			// Here cnt is read directly as an array, not as an object holding an items array.
			couponsArray = JSON_root.getJSONArray("cnt");

			coupons = new ArrayList<>();		
			for (int i = 0; i < couponsArray.length(); i++) {
				Coupon coupon = Parser.parseCoupon(couponsArray.getJSONObject(i), name, code);
				// Entries for which the parser returns null are dropped, so the list can be
				// shorter than couponsArray.
				if(coupon != null) coupons.add(coupon);
			}

		} catch (JSONException e) {e.printStackTrace();}
	}	
}
