/*
 * Fetches the company's invoices on a background thread, filtered to either unpaid or paid ones,
 * and reports the outcome through a local broadcast. doInBackground calls putValuesAndCall, which
 * builds the filter request and stores the API response in the shared map field. When that map
 * passes the AMUtils check, getPayload parses its payload string into the invoices list and
 * pay_all_url. onPostExecute then runs on the main thread and sends ACTION_GET_INVOICES with the
 * status code, the error text, toPay echoed back and the parsed data.
 */
package com.soltelio.spiiky.Tasks_Management;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Company.Invoice;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getInvoices extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	/**
	 * Starts at -1003, which is the code broadcast when no response code is available; it becomes
	 * 200 only on the OK path.
	 */
	private int result = -1003;
	private String error;
	private ArrayList<Invoice> invoices;

	/**
	 * Set only when cnt carries a pay_all_url that C_F.isJSONOk accepts; otherwise it stays null
	 * in the broadcast.
	 */
	private String pay_all_url;	
	/**
	 * Chooses the filter (true asks for unpaid, false for paid) and is echoed in the broadcast, so
	 * a receiver can tell which list came back.
	 */
	private boolean toPay;


	public Task_getInvoices(Context context, boolean toPay) {
		super();
		this.context = context;
		this.toPay = toPay;
	}


	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();

		// The result is set to 200 even when getPayload fails, because getPayload catches its own
		// JSONException; receivers should check invoices for null.
		if(AMUtils.hasMapOkResults(map, true)) {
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

			// The two flags always go as a complementary pair of strings, e.g. toPay true gives
			// onlyPayed "0" and onlyUnpayed "1".
			if(toPay) {
				request.put("onlyPayed", "0");
				request.put("onlyUnpayed", "1");
			} else {
				request.put("onlyPayed", "1");
				request.put("onlyUnpayed", "0");
			}

			map = APIManager3.callApi(context, "management/invoices", request, -2, true, true, false);

		} catch (JSONException e) {e.printStackTrace();}	
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_GET_INVOICES");
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			sendIntent.putExtra("toPay", toPay);
			sendIntent.putExtra("invoices", invoices);
			sendIntent.putExtra("pay_all_url", pay_all_url);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}


	/**
	 * Expects the payload shaped as {"cnt":{"items":[...]}}; a missing cnt or items throws and is
	 * caught, leaving invoices null.
	 */
	public void getPayload(String payload) {

		JSONObject JSON_root;
		JSONArray itemsArray;

		try
		{
			JSON_root = new JSONObject(payload);
			JSONObject JSON_cnt = JSON_root.getJSONObject("cnt");

			itemsArray = JSON_cnt.getJSONArray("items");

			// Read before the list is built, so the URL is kept even if a later item fails.
			if(C_F.isJSONOk(JSON_cnt, "pay_all_url")) pay_all_url = JSON_cnt.getString("pay_all_url");

			// If getJSONObject(i) throws partway through, the invoices added so far stay in the
			// list.
			invoices = new ArrayList<>();		
			for (int i = 0; i < itemsArray.length(); i++) {		
				invoices.add(Parser.parseInvoice(itemsArray.getJSONObject(i)));				
			}

		} catch (JSONException e) {e.printStackTrace();}
	}	
}
