/*
 * Marks the coupon identified by a scanned barcode as used, optionally sending a total value. It
 * then parses the confirmed offer and coupon from the response. The outcome is broadcast under
 * ACTION_CHECK_OFFER_QR with the barcode echoed back, so the receiver can match the broadcast to
 * the scan it made.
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
import com.soltelio.spiiky.Data_Company.ManagementOffer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_setOfferCouponUsed extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	private int result = -1003;
	private String error;
	private ManagementOffer offer;
	private Coupon coupon;

	private String barcode;
	/**
	 * Kept as a boxed Double so that null can mean the field is left out of the request.
	 */
	private Double total_value;
	
	public Task_setOfferCouponUsed(Context context, String barcode, Double total_value) {
		super();
		this.context = context;
		this.barcode = barcode;
		this.total_value = total_value;
	}


	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();

		// The result is set to 200 even if parsing fails in getPayload, so offer and coupon can
		// both be null in the broadcast.
		if(AMUtils.hasMapOkResults(map, false)) {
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
			// When present, the value is sent as a JSON number, e.g. 12.5 gives
			// {"total_value":12.5}, unlike the string values that the other tasks send.
			if(total_value!=null) request.put("total_value", total_value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The barcode is inserted into the path exactly as given.
		String req = "management/offers/confirm/"+barcode+"//used";

		map = APIManager3.callApi(context, req, request, -1, true, false, false);
	}


	public void getPayload(String payload) {

		JSONObject JSON_root;
		JSONObject JSON_cnt;
		JSONObject JSON_coupon;

		try
		{
			JSON_root = new JSONObject(payload);
			JSON_cnt = JSON_root.getJSONObject("cnt");
			// If cnt has no coupon object, the exception also skips the offer parse; if offer is
			// missing, the coupon parse on the next line never runs. Either way, both end up null.
			JSON_coupon = JSON_cnt.getJSONObject("coupon");
			offer = Parser.parseManagementOffer(JSON_cnt.getJSONObject("offer"));
			// Empty strings are passed as the name and code, where the offer coupons task passes
			// the values from its caller.
			coupon = Parser.parseCoupon(JSON_coupon, "", "");

		} catch (JSONException e) {e.printStackTrace();}
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_CHECK_OFFER_QR");
			sendIntent.putExtra("offer", offer);
			sendIntent.putExtra("coupon", coupon);
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			sendIntent.putExtra("barcode", barcode);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}


}
