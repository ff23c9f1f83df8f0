/*
 * Opens the current session on a background thread: referral values, local IP and device
 * fingerprint go to a versioned session path with the location in the query string, and the
 * returned settings are applied to the app object and preferences. Push registration can happen
 * twice, first after the request with the groups the app already holds, then after getPayload has
 * replaced them. onPostExecute broadcasts result, error and error_code on
 * ACTION_LOGIN_CUR_SESSION.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.APIManager.AMCONF;
import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.Data.GreenPassSettings;
import com.soltelio.spiiky.Data.ProdSubscriptionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 
 * 
 * AUTH
 * 
 * 
 * 
 * 
 * 
 */

public class Task_loginCurSession extends AsyncTask<Void, Void, Void> {
	private Context context;
	private Application application;
	private double lat;
	private double lng;
	private Map<String, Object> map;
	private int result=-1003;
	private String error;
	/**
	 * Taken from the payload's top-level code; stays 0 when that key is absent or the call fails.
	 */
	private int error_code;

    public Task_loginCurSession(Context context, Application application, double lat ,double lng) {
		this.context = context;
		this.application = application;
		this.lat=lat;
		this.lng=lng;
	}

	@Override
	protected Void doInBackground(Void... params) {

		putValuesAndCall();
		if (AMUtils.hasMapOkResults(map,false)) {
			String payload = (String) map.get("payload");
			getPayload(payload);
			result=200;
		} else {
			// As in the error branch below, a missing error key turns any result read here into
			// -1003.
			if (map.containsKey("result")){result = (int) map.get("result");}else{result=-1003;}
			if (map.containsKey("error")){
				error = (String) map.get("error");
			}else{
				result=-1003;
			}
		}
		
		return null;
	}

	public void putValuesAndCall() {
		JSONObject json = new JSONObject();
		try {
			SharedPreferences sharedPref = C_F.getSharedPreferences(context);
			if (sharedPref.contains("ref_c")){
				json.put("referral_campaign",sharedPref.getString("ref_c","null"));
			}
			if (sharedPref.contains("ref_s")){
				json.put("referral_sender",sharedPref.getString("ref_s","null"));
			}

			String local_ip = C_F.getIPAddress(true);
			json.put("local_ip",local_ip);

			json.put("device_fingerprint", Build.FINGERPRINT);

			// Decimal points become commas, e.g. lat 45.5 and lng 9.19 give
			// auth/session/version/167?lat=45,5&lng=9,19.
			String path = "auth/session/version/"+Integer.toString(167)+"?lat="+Double.toString(lat).replaceAll("\\.", ",")+"&lng="+Double.toString(lng).replaceAll("\\.", ",");
			map = APIManager3.callApi(context, path, json, -1, true,false,false);
			// These are the groups stored before this response; the new ones are set only later in
			// getPayload.
			List<String> list = C_F_Spiiky.getApp(application).getPushGroups();
			if (list!=null){
				if (!list.isEmpty()){
					C_F_Spiiky.getPusher(application).registerForPush();
				}
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void onPostExecute(Void unused) {
		if (context!=null){
			Intent intent=new Intent("com.soltelio.spiiky.ACTION_LOGIN_CUR_SESSION");
			intent.putExtra("result", result);
			intent.putExtra("error", error);
			intent.putExtra("error_code", error_code);
			LocalBroadcastManager mgr=LocalBroadcastManager.getInstance(context);
			mgr.sendBroadcast(intent);
		}
	}
	
	public void getPayload(String payload){

		try {
			SharedPreferences sharedPref = C_F.getSharedPreferences(context);
		    
			JSONObject jsonObject=new JSONObject(payload);

			// Read before cnt, so the code survives even when cnt is missing and the rest of the
			// parse throws.
			if (C_F.isJSONOk(jsonObject,"code")){
				error_code = jsonObject.getInt("code");
			}

			JSONObject cnt = jsonObject.getJSONObject("cnt");

		    ArrayList<String> push_groups = new ArrayList<>();
		    // Without push_groups the list stays empty, and that empty list still replaces the
		    // stored groups at the end.
		    if (C_F.isJSONOk(cnt, "push_groups")){

				JSONArray pgArray = cnt.getJSONArray("push_groups");
				for (int i = 0; i < pgArray.length(); i++){
					push_groups.add(pgArray.getString(i));
				}

		    }

			// Defaults used when settings or one of its keys is absent; the product flags, search
			// override and preference values are still written at the end with them.
			boolean products_view_enabled = false;
			boolean products_create_enabled = false;
			boolean shock_view_enabled = false;
			boolean b_points_enabled = false;
			int cashback_special_points_revenue = 0;
			String search_type_override = null;

			if (C_F.isJSONOk(cnt, "settings")){
				JSONObject tmp;
				JSONObject jso = cnt.getJSONObject("settings");

				if (C_F.isJSONOk(jso, "products")) {
					JSONObject tmp2 = jso.getJSONObject("products");
					if (C_F.isJSONOk(tmp2,"view_enabled")){
						products_view_enabled = tmp2.getBoolean("view_enabled");
					}
					if (C_F.isJSONOk(tmp2,"create_enabled")){
						products_create_enabled = tmp2.getBoolean("create_enabled");
					}

					if (C_F.isJSONOk(tmp2,"dynamic_search_tab")){
						JSONObject dynamicTab = tmp2.getJSONObject("dynamic_search_tab");
						C_F_Spiiky.getApp(application).setDynamicTab(dynamicTab);
					}
				}

				// Given to the app at once, while preferences receive it only if parsing reaches
				// the final block.
				b_points_enabled = jso.optBoolean("b_points_enabled", false);
				C_F_Spiiky.getApp(application).setBPointsEnabled(b_points_enabled);

				if (C_F.isJSONOk(jso, "shock")) {
					tmp = jso.getJSONObject("shock");
					shock_view_enabled = tmp.optBoolean("view_enabled", false);
					C_F_Spiiky.getApp(application).setCanViewShockOffers(shock_view_enabled);
				}

				cashback_special_points_revenue = jso.optInt("cashback_special_points_revenue", 0);
				C_F_Spiiky.getApp(application).setCashbackSpecialPointsRevenue(cashback_special_points_revenue);

				// optString yields an empty string for a missing key, so the base URL changes only
				// for a non-blank value.
				String opt = jso.optString("api_endpoint_override");
				if (!Strings.isEmptyOrWhitespace(opt)) {
					AMCONF.updateBaseUrl(opt);
				}

				// Cleared first so a response without a subscription block drops any earlier
				// subscription data.
				C_F_Spiiky.getApp(application).setpSData(null);

				if (C_F.isJSONOk(jso, "products")) {
					JSONObject tmp2 = jso.getJSONObject("products");

					if (C_F.isJSONOk(tmp2, "subscription")) {
						JSONObject tmp3 = tmp2.getJSONObject("subscription");

						// These use get, so a subscription block lacking any of the three keys
						// throws and skips every later step, the final writes included.
						boolean signedIn=tmp3.getBoolean("signed_in");
						int trialDays=tmp3.getInt("trial_days");
						int trialDaysLeft=tmp3.getInt("trial_days_left");

						ProdSubscriptionData pSData=new ProdSubscriptionData(signedIn,trialDays,trialDaysLeft);
						C_F_Spiiky.getApp(application).setpSData(pSData);
					}
				}

				// Empty string when settings lack this key; null when settings are absent
				// altogether.
				search_type_override = jso.optString("search_type_override");

				JSONObject greenPass = jso.optJSONObject("green_pass");
				if (greenPass!=null){
					GreenPassSettings greenPassSettings = GreenPassSettings.from(greenPass);
					C_F_Spiiky.getApp(application).setGreenPassSettings(greenPassSettings);
				}
			}

		    String session_id = cnt.optString("session_id");

		    // Reached only when the whole payload parsed; an earlier JSONException leaves
		    // preferences, push groups, product flags, session id and search override unchanged.
		    sharedPref.edit().putBoolean("b_points_enabled",b_points_enabled).putBoolean("shock_view_enabled",shock_view_enabled).apply();
		    C_F_Spiiky.getApp(application).setPushGroups(push_groups);
		    C_F_Spiiky.getPusher(application).registerForPush();
		    C_F_Spiiky.getApp(application).setProdCanCreateProducts(products_create_enabled);
		    C_F_Spiiky.getApp(application).setProdCanViewProducts(products_view_enabled);
		    C_F_Spiiky.getApp(application).setSessionId(session_id);
			C_F_Spiiky.getApp(application).setSearchTypeOverride(search_type_override);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	}
}
