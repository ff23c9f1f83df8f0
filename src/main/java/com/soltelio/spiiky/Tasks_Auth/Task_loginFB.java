/*
 * Exchanges a Facebook access token and user id for the app's own auth token on a background
 * thread, adding an affiliation code and stored referral values to the request. On success the
 * payload's auth token, user id and new-user flag go to shared preferences, and onPostExecute
 * broadcasts the outcome on the ACTION_LOGIN action shared with the email and Google logins, with
 * way set to facebook.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_loginFB extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String access_token;
	private String user_fb_id;
	private int result=-1003;
	private String error;
	private Map<String, Object> map;
	/**
	 * Added to the request only when it is not null, empty or whitespace.
	 */
	private final String affiliationCode;
	private boolean isNew;

    public Task_loginFB(Context context, String access_token, String user_fb_id, String affiliationCode) {
		this.context = context;
		this.access_token = access_token;
		this.user_fb_id = user_fb_id;
		this.affiliationCode = affiliationCode;
	}

	@Override
	protected Void doInBackground(Void... params) {

		putValuesAndCall();
		if (AMUtils.hasMapOkResults(map,true)) {
			String payload = (String) map.get("payload");
			getPayload(payload);
			// 200 is set whether or not getPayload managed to parse and save the payload.
			result=200;
		} else {
			if (map.containsKey("result")){result = (int) map.get("result");}else{result=-1003;}
			if (map.containsKey("error")){
				error = (String) map.get("error");
			}else{
				// Without an error key result ends as -1003 even when a result code was read just
				// before.
				result=-1003;
			}
		}
		
		return null;
	}

	public void putValuesAndCall() {
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", access_token);
			json.put("user_fb_id", user_fb_id);
			if (!Strings.isEmptyOrWhitespace(affiliationCode)) {
				json.put("affiliation_code", affiliationCode);
			}
			// Called before the referral reads, so they see the preferences as it leaves them;
			// each referral field is sent only when its key exists.
			C_F_Spiiky.controlValidityReferral(context);
			SharedPreferences sharedPref = C_F.getSharedPreferences(context);
			if (sharedPref.contains("ref_c")){
				json.put("referral_campaign",sharedPref.getString("ref_c","null"));
			}
			if (sharedPref.contains("ref_s")){
				json.put("referral_sender",sharedPref.getString("ref_s","null"));
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		map=APIManager3.callApi(context,"auth/facebook",json,-1,true,false,false);
	}

	protected void onPostExecute(Void unused) {
		if (context!=null){
			Intent intent=new Intent("com.soltelio.spiiky.ACTION_LOGIN");
			intent.putExtra("result", result);
			intent.putExtra("error", error);
			intent.putExtra("way","facebook");
			intent.putExtra("isnew",isNew);
			LocalBroadcastManager mgr=LocalBroadcastManager.getInstance(context);
			mgr.sendBroadcast(intent);
		}

	}
	
	/**
	 * A missing cnt key throws before anything is saved, so the three values are stored together
	 * or not at all; unlike the email login, the user id is not given to Crashlytics.
	 */
	public void getPayload(String payload){
		
		
		String authTok;
		Long userId;
		
		try {
		    
		    JSONObject jsonObject=new JSONObject(payload);
		    JSONObject cnt=jsonObject.getJSONObject("cnt");
		    
		    authTok=cnt.getString("auth_tok");
		    userId=cnt.getLong("user_id");
			isNew=cnt.getBoolean("is_new");


			SharedPreferences.Editor spe=C_F.getSharedPreferencesEditor(context);
			spe.putString("auth_tok", authTok);
			spe.putLong("user_id", userId);
			spe.putBoolean("isnew",isNew);
			spe.apply();

		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
}
