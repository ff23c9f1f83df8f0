/*
 * Logs the user out: sends an empty body to auth/login, clears the in-memory login data, then
 * removes the stored auth token and user id, deletes the wallet file and clears local data. The
 * local cleanup runs whatever the server answers.
 */
package com.soltelio.spiiky.Tasks_Auth;

import android.content.Context;
import android.os.AsyncTask;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.LocalData;
import com.soltelio.spiiky.Utils.WalletUtils;
import com.soltelio.spiiky.api.API;

import java.util.Map;

import org.json.JSONObject;

public class Task_logout extends AsyncTask<Void, Void, Void> {

	private Context context;
	private int result=-1003;
	private String error;
	private Map<String, Object> map;

	public Task_logout(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {

		putValuesAndCall();
		if (AMUtils.hasMapOkResults(map, false)) {
			result = 200;
		} else {
			if (map.containsKey("result")){result = (int) map.get("result");}else{result=-1003;}
			if (map.containsKey("error")){
				error = (String) map.get("error");
			}else{
				result = -1003;
			}
		}

		try{
			// commit writes synchronously on this background thread; an exception in any step
			// skips the steps after it.
			C_F.getSharedPreferencesEditor(context).remove("auth_tok").remove("user_id").commit();

			WalletUtils walletUtils = new WalletUtils(context);
			walletUtils.deleteWalletFile();

			LocalData.Companion.of(context).clear();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void putValuesAndCall() {
		final boolean tok = false;
		JSONObject json = new JSONObject();
		// Same path as email login, but with -3 and false as the fourth and fifth arguments and no
		// fields in the body.
		map=APIManager3.callApi(context,"auth/login",json,-3,tok,false,false);
		API.Companion.setBsLoginData(null);
	}

}
