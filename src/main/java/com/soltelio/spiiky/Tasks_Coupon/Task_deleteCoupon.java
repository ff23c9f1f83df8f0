/*
 * Deletes a coupon on the server, optionally with a reason text, and reports the outcome as
 * ACTION_DELETE_COUPON. The context is held weakly, and putValuesAndCall sends the request only
 * while it is still reachable. doInBackground turns the response into result and error, and
 * onPostExecute broadcasts them if the context still exists.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Task_deleteCoupon extends AsyncTask<Void, Void, Void> {

	private int result = -1003;
	private String error;
	private WeakReference<Context> wContext;
	private Map<String, Object> map;
	private long coupon_id;
	/**
	 * Optional; when null the request body stays empty.
	 */
	private String reason;

	public Task_deleteCoupon(Context context, long coupon_id, String reason) {
		wContext = new WeakReference<>(context);
		this.coupon_id = coupon_id;
		this.reason = reason;
	}

	@Override
	protected Void doInBackground(Void... params) {

		putValuesAndCall();

		// When the context was gone no call is made and map stays null, so result keeps its default.
		if (AMUtils.hasMapOkResults(map, false)) {
			result = 200;
		} else if (map != null) {
			// A result key replaces the default, but a response without an error key still ends as
			// -1003.
			if (map.containsKey("result")) result = (Integer) map.get("result");
			else result = -1003;

			if (map.containsKey("error")) error = (String) map.get("error");
			else result = -1003;
		}

		return null;
	}

	public void putValuesAndCall() {

		JSONObject json = new JSONObject();
		try {
			// The reason goes in the content field; for example, a reason of "expired" gives
			// {"content":"expired"}.
			if (reason != null) json.put("content", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The coupon is identified only by the path; for example, coupon_id 12 gives coupons/12.
		String url = "coupons/" + Long.toString(coupon_id);
		Context context = wContext.get();
		if (context != null)
			map = APIManager3.callApi(context, url, json, -3, false, false, false);
	}

	@Override
	protected void onPostExecute(Void v) {
		// The context is read again here because it may have been collected since doInBackground
		// ran.
		Context context = wContext.get();
		if (context != null) {
			Intent i = new Intent("com.soltelio.spiiky.ACTION_DELETE_COUPON");
			i.putExtra("result", result);
			i.putExtra("error", error);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	}
}
