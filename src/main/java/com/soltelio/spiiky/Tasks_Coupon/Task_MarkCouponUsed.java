/*
 * Tells the server that a coupon was used and broadcasts the outcome as ACTION_MARK_COUPON_USED.
 * Unlike the other tasks here, all the work happens in doInBackground, including the broadcast,
 * and result and error are locals rather than fields.
 */
package com.soltelio.spiiky.Tasks_Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class Task_MarkCouponUsed extends AsyncTask<Void, Void, Void> {

	private WeakReference<Context> contextWeak;
	private long coupon_id;

	public Task_MarkCouponUsed(Context context, long coupon_id) {
		this.contextWeak = new WeakReference<>(context);
		this.coupon_id = coupon_id;
	}

	@Override
	protected Void doInBackground(Void... params) {

		Context context;
		// A collected context ends the task with no request and no broadcast.
		if ((context = contextWeak.get()) == null) return null;

		// Locale.ROOT keeps the id in plain ASCII digits whatever the device locale; for example,
		// coupon_id 9 gives /coupons/9/used.
		String url = String.format(Locale.ROOT, "/coupons/%d/used", coupon_id);
		JSONObject json = new JSONObject();
		Map<String, Object> map = APIManager3.callApi(context, url, json, -1, false, false, false);

		String error = null;
		int result = -1003;
		if (AMUtils.hasMapOkResults(map, false)) {
			result = 200;
		} else {
			// A result key replaces the default, but a missing error key resets the outcome to
			// -1003.
			if (map.containsKey("result")) result = (Integer) map.get("result");

			if (map.containsKey("error")) error = (String) map.get("error");
			else result = -1003;
		}

		final Intent i = new Intent("com.soltelio.spiiky.ACTION_MARK_COUPON_USED");
		i.putExtra("result", result);
		i.putExtra("error", error);
		// The broadcast is sent from the background thread here rather than from onPostExecute.
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);

		return null;
	}

}
