/*
 * Logs a user in with email and password on a background thread and reports the outcome as a local
 * broadcast. When AMCONF.USE_SECURE_LOGIN is set, a seed is fetched first and turned into a secure
 * token, and a non-empty token switches the request to the secure login path. A successful payload
 * fills the auth token, user id and new-user flag in shared preferences before onPostExecute
 * broadcasts result, error, way and isnew.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soltelio.spiiky.CC.APIManager.AMCONF;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Utils.TokenUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_login extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String email;
	private String password;
	/**
	 * Stays -1003 unless a response sets it: 200 on success, otherwise the code from the response
	 * map.
	 */
	private int result=-1003;
	private String error;
	private Map<String, Object> map;
	private boolean isNew;
	/**
	 * Set only by tryFetchSecureLoginTokenSeed; stays null when the secure flow is off or the seed
	 * payload fails to parse.
	 */
	private String secureToken;

	public Task_login(Context context, String email, String password) {
		this.context = context;
		this.email = email;
		this.password = password;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (AMCONF.USE_SECURE_LOGIN) {
			boolean ok = tryFetchSecureLoginTokenSeed();
			// The seed call's result and error are already stored, so the login request is skipped
			// and onPostExecute reports that failure.
			if (!ok) { return null; }
		}

		putValuesAndCall();
		if (AMUtils.hasMapOkResults(map,true)) {
			getPayload((String) map.get("payload"));
			// Set to 200 even when getPayload hit a JSONException and stored nothing.
			result=200;
		} else {
			if (map.containsKey("result")){
				result = (int) map.get("result");
			}else{
				result=-1003;
			}
			if (map.containsKey("error")){
				error = (String) map.get("error");
			}else{
				// A missing error key forces -1003 even after a result code was read above, e.g. a
				// map holding result 401 but no error ends as -1003.
				result=-1003;
			}
		}
		
		return null;
	}

	/**
	 * Returns false only when the seed call fails; a payload without cnt.secure_token_seed is
	 * logged and still returns true, leaving secureToken null.
	 */
	private boolean tryFetchSecureLoginTokenSeed() {

		JSONObject json=new JSONObject();
		try {
			json.put("email", email);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> map=APIManager3.callApi(context,"auth/login/secure/token/seed/generate",json,-1,true,false,false);
		if (!AMUtils.hasMapOkResults(map,true)) {
			if (map.containsKey("result")){
				result = (int) map.get("result");
			} else {
				result = -1003;
			}
			if (map.containsKey("error")){
				error = (String) map.get("error");
			} else {
				result = -1003;
			}
			return false;
		} else {

			// seed used to create the secure token
			try {
				String str = (String) map.get("payload");
				JSONObject jsonObject = new JSONObject(str);
				JSONObject cnt = jsonObject.getJSONObject("cnt");
				String secureTokenSeed = cnt.getString("secure_token_seed");
				secureToken = TokenUtils.INSTANCE.createSecureToken(context, email, secureTokenSeed);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	public void putValuesAndCall() {
		JSONObject json=new JSONObject();
		// Chosen from the token rather than the flag, so a seed that failed to parse falls back to
		// auth/login.
		boolean useSecureLogin = !Strings.isEmptyOrWhitespace(secureToken);
		try {
			json.put("email", email);
			json.put("password",password);
			// Called before ref_c and ref_s are read, so those reads see the preferences as it
			// leaves them.
			C_F_Spiiky.controlValidityReferral(context);
			SharedPreferences sharedPref= C_F.getSharedPreferences(context);
			if (sharedPref.contains("ref_c")){
				json.put("referral_campaign",sharedPref.getString("ref_c","null"));
			}
			if (sharedPref.contains("ref_s")){
				json.put("referral_sender",sharedPref.getString("ref_s","null"));
			}
			if (useSecureLogin) {
				json.put("secure_token", secureToken);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		String path = useSecureLogin ? "auth/login/secure/token" : "auth/login";
		map=APIManager3.callApi(context,path,json,-1,true,false,false);
	}

	protected void onPostExecute(Void unused) {
		if (context!=null){
			Intent intent=new Intent("com.soltelio.spiiky.ACTION_LOGIN");
			intent.putExtra("result", result);
			intent.putExtra("error", error);
			intent.putExtra("way","email");
			intent.putExtra("isnew",isNew);
			LocalBroadcastManager mgr=LocalBroadcastManager.getInstance(context);
			mgr.sendBroadcast(intent);
		}
	}
	
	/**
	 * Any missing cnt key throws before the editor is created, so either all three values are
	 * saved or none.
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

			SharedPreferences.Editor spe= C_F.getSharedPreferencesEditor(context);
			spe.putString("auth_tok", authTok);
			spe.putLong("user_id", userId);
			spe.putBoolean("isnew",isNew);
			spe.apply();

		    // A zero or negative id is stored but not given to Crashlytics as the user id.
		    if (userId > 0) {
				FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));
			}

		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
}
