/*
 * Sends a text report about one coupon to the server in the background and broadcasts
 * ACTION_REPORT_COUPON_ISSUE with only the status code and the error text. The offer flag picks
 * between the offer and the product form of the endpoint. No payload is parsed; success depends
 * only on the AMUtils check of the response map.
 */
package com.soltelio.spiiky.Tasks_Management;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_reportCouponIssue extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	private int result = -1003;
	private String error;

	/**
	 * Used as the offer id or as the product id, depending on the offer flag.
	 */
	private long offer_id;
	private long coupon_id;
	private String content;
	/**
	 * The default is always overwritten by the constructor.
	 */
	private boolean offer = true;

	public Task_reportCouponIssue(Context context, long offer_id, long coupon_id, String content, boolean offer) {
		super();
		this.context = context;

		this.offer_id = offer_id;
		this.coupon_id = coupon_id;
		this.content = content;

		this.offer = offer;
	}


	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();

		if(AMUtils.hasMapOkResults(map, false)) {

			result = 200;
		} else {
			if(map.containsKey("result")) result = (Integer)map.get("result"); else result = -1003;
			if(map.containsKey("error")) error = (String)map.get("error"); else result = -1003;
		}
		return null;
	}


	public void putValuesAndCall() {	

		String req = "";
		
		try {
			JSONObject request = new JSONObject();

			if(offer) {
				// For example, offer_id 12 and coupon_id 34 give
				// management/offers/12/coupons/34/report; the product branch builds the same shape
				// under management/products.
				req = "management/offers/"+Long.toString(offer_id)+"/coupons/"+Long.toString(coupon_id)+"/report";
			} else {
				req = "management/products/"+Long.toString(offer_id)+"/coupons/"+Long.toString(coupon_id)+"/report";
			}

			// Android's JSONObject.put drops the key when given null, so a null content sends no
			// reason field.
			request.put("reason", content);

			map = APIManager3.callApi(context, req, request, -1, false, true, false);

		} catch (JSONException e) {e.printStackTrace();}	
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_REPORT_COUPON_ISSUE");
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}
}
