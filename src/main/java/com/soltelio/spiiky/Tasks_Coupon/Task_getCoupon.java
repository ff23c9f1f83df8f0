/*
 * Loads the full coupon attached to a List_Offer and broadcasts it as ACTION_GET_COUPON, together
 * with the offer and the two caller flags, so a receiver can act on the reply without keeping the
 * request. The context is held weakly. When it is gone, putValuesAndCall skips the call,
 * doInBackground stops early and onPostExecute drops the broadcast.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.List_Offer;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_getCoupon extends AsyncTask<Void, Void, Void> {

	private int result = -1003;
	private String error;
	private final WeakReference<Context> weakContext;
	private Map<String, Object> map;
	private Coupon coupon;
	/**
	 * onlyUsed and showCoupon are never sent to the server; they are only echoed back in the
	 * broadcast.
	 */
	private final boolean onlyUsed;
	private final boolean showCoupon;
	private final List_Offer offer;

	public Task_getCoupon(Context context, List_Offer offer, boolean onlyUsed, boolean showCoupon) {
		weakContext = new WeakReference<>(context);
		this.offer = offer;
		this.onlyUsed = onlyUsed;
		this.showCoupon = showCoupon;
	}

	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();
		// A collected weak reference never becomes reachable again, so onPostExecute will send
		// nothing in this case either.
		if (map == null) return null;

		if (AMUtils.hasMapOkResults(map, true)) {
			getPayload((String) map.get("payload"));
			result = 200;
		} else {
			if (map.containsKey("result")) result = (Integer) map.get("result");
			else result = -1003;

			// A response without an error key ends as -1003 even when a result code was read
			// above.
			if (map.containsKey("error")) error = (String) map.get("error");
			else result = -1003;
		}

		return null;
	}

	public void putValuesAndCall() {

		Context context = weakContext.get();
		// Returning early leaves map null, and doInBackground then stops without reading it.
		if (context == null) return;

		JSONObject json = new JSONObject();

		// Only the id of the offer's current coupon is used, so offer.getCoupon() must be
		// non-null; for example, an id of 31 requests coupons/31.
		map = APIManager3.callApi(context, "coupons/" + offer.getCoupon().getId(), json, -2, true, true, false);

	}


	@Override
	protected void onPostExecute(Void v) {

		Context context = weakContext.get();
		if (context == null) return;

		Intent i = new Intent("com.soltelio.spiiky.ACTION_GET_COUPON");
		i.putExtra("result", result);
		i.putExtra("error", error);
		i.putExtra("coupon", coupon);
		i.putExtra("onlyUsed", onlyUsed);
		// The offer object given to the constructor is sent back unchanged.
		i.putExtra("offer", offer);
		i.putExtra("showCoupon", showCoupon);
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);

	}

	public void getPayload(String payload) {
		try {
			JSONObject response = new JSONObject(payload);
			// A payload without a cnt object throws and leaves coupon null, while result is still
			// set to 200.
			coupon = Parser.parseCoupon(response.getJSONObject("cnt"), "", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
