/*
 * Asks the server to start password recovery for an email on a background thread and broadcasts
 * result and error on ACTION_RECOVER_PASSWORD.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_recover_password extends AsyncTask<Void, Void, Void> {

	private Context context;
	/**
	 * -1003 unless the response sets it; 200 on success.
	 */
	private int result=-1003;
	private String error;
	private Map<String, Object> map;
	private String email;

    public Task_recover_password(Context context, String email) {
		this.context = context;
		this.email=email;
	}

	@Override
	protected Void doInBackground(Void... params) {

		putValuesAndCall();
		if (AMUtils.hasMapOkResults(map, false)) {
			result = 200;
		} else {
			if (map.containsKey("result")) {
				result = (int) map.get("result");
			} else {
				result = -1003;
			}
			if (map.containsKey("error")) {
				error = (String) map.get("error");
			} else {
				// A missing error key replaces any result code read above with -1003.
				result = -1003;
			}
		}
		
		return null;
	}

	public void putValuesAndCall() {
		JSONObject json = new JSONObject();
		try {
			// The server receives the email under the key content, not email.
			json.put("content", email);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The fifth argument is false here, while every login call passes true.
		map=APIManager3.callApi(context,"auth/recover",json,-1,false,false,false);
	}

	protected void onPostExecute(Void unused) {
		// With a null context nothing is broadcast, so no listener learns the outcome.
		if (context!=null){
			Intent intent=new Intent("com.soltelio.spiiky.ACTION_RECOVER_PASSWORD");
			intent.putExtra("result", result);
			intent.putExtra("error", error);
			LocalBroadcastManager mgr=LocalBroadcastManager.getInstance(context);
			mgr.sendBroadcast(intent);
		}
	}
}
