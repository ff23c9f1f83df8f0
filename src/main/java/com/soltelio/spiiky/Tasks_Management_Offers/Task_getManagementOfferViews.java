/*
 * Fetches per-entry view counts for one management offer between two dates and broadcasts them as
 * GraphView items under ACTION_GET_MANAGEMENT_OFFER_VIEWS. The constructor keeps the two dates as
 * millisecond timestamps, and putValuesAndCall turns them into yyyyMMdd strings for the request.
 * getPayload reads cnt as an array of two-element arrays, each giving a label and a count.
 */
package com.soltelio.spiiky.Tasks_Management_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.Data_Atomic.GraphView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getManagementOfferViews extends AsyncTask<Void, Void, Void> {

	private Map<String, Object> map;
	private Context context;
	private int result = -1003;
	private String error;
	private ArrayList<GraphView> views;

	private long offer_id;
	/**
	 * Both dates are epoch milliseconds, as taken by new Date(long).
	 */
	private long start_date;
	private long end_date;

	private SimpleDateFormat format;

	public Task_getManagementOfferViews(Context context, long offer_id, long start_date, long end_date) {
		super();
		this.context = context;
		this.offer_id = offer_id;
		this.start_date = start_date;
		this.end_date = end_date;

		// SimpleDateFormat uses the device's default time zone, so the day sent for a timestamp
		// depends on that zone.
		this.format = new SimpleDateFormat("yyyyMMdd");
	}


	@Override
	protected Void doInBackground(Void... params) {
		putValuesAndCall();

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

		// For example, a timestamp of 0 formats as 19700101 in UTC but as 19691231 in any zone
		// behind UTC.
		Date date_st = new Date(start_date);
		Date date_end = new Date(end_date);

		String st = format.format(date_st);
		String end = format.format(date_end);	

		try {

			request.put("from", st);
			request.put("to", end);

			String req = "management/offers/"+Long.toString(offer_id)+"/views";

			map = APIManager3.callApi(context, req, request, -2, true, true, false);

		} catch (JSONException e) {e.printStackTrace();}	
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if(context!=null) {
			Intent sendIntent = new Intent("com.soltelio.spiiky.ACTION_GET_MANAGEMENT_OFFER_VIEWS");
			sendIntent.putExtra("result", this.result);
			sendIntent.putExtra("error", error);
			sendIntent.putExtra("views", views);
			LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
		}
	}


	public void getPayload(String payload) {

		JSONObject JSON_root;

		JSONArray viewsArray;

		try
		{
			JSON_root = new JSONObject(payload);
			// Each entry is a pair: the first element is read as a long and turned into a decimal
			// string label, and the second is read as an int count.
			viewsArray = JSON_root.getJSONArray("cnt");

			views = new ArrayList<>();	

			for (int i = 0; i < viewsArray.length(); i++) {
				JSONArray pair = viewsArray.getJSONArray(i);

				// For example, the pair [7, 15] becomes new GraphView("7", 15).
				String cnt = Long.toString(pair.getLong(0));
				// This local variable shadows the field, which is why the next line has to use
				// this.views.
				int views = pair.getInt(1);

				this.views.add(new GraphView(cnt, views));
			}

		} catch (JSONException e) {e.printStackTrace();}
	}	
}
