/*
 * Fetches one page of a user's reviews from the "users/{id}/reviews" API on a background thread
 * and reports it in a local broadcast. doInBackground calls putValuesAndCall to fill map. It then
 * either parses the payload through getPayload or copies the failure code and message out of map.
 * onPostExecute sends ACTION_GET_COMPANY_REVIEWS on the UI thread. The offset decides whether
 * review or reviews is filled, so a receiver finds the other one null.
 */
package com.soltelio.spiiky.Tasks_Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.ManagementOfferReview;
import com.soltelio.spiiky.Data.Review;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_getCompanyReviews extends AsyncTask<Void, Void, Void> {

	private Context context;
	/**
	 * Stays -1003 unless the response handling overwrites it; 200 marks a successfully parsed
	 * response.
	 */
	private int result=-1003;
	private String error;
	private Map<String,Object> map;

	private long user_id;
	private ManagementOfferReview review;
	private ArrayList<Review> reviews;
	/**
	 * Zero means the first page: getPayload then reads a summary instead of a review list.
	 */
	private int offset;
	private int count;

	public Task_getCompanyReviews(Context context, long user_id, int offset, int count) {
		this.context=context;
		this.user_id=user_id;
		this.offset=offset;
		this.count=count;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		putValuesAndCall();

		// A JSONException while parsing is caught inside getPayload, so result still becomes 200
		// with the parsed fields left null.
		if (AMUtils.hasMapOkResults(map, true)) {

			getPayload(
					(String)map.get(
							"payload"
							)
					);

			result=200;//ok

		}else{
			if (map.containsKey("result")) {
				result=(int) map.get("result");
			}else {
				result=-1003;
			}
			if (map.containsKey("error")) {
				error=(String) map.get("error");
			}else {
				result=-1003;
			}
		}

		return null;
	}

	public void putValuesAndCall() {

		try {
			JSONObject dataJO = new JSONObject();
			dataJO.put( "order", Integer.toString(1) );
			dataJO.put( "offset", Integer.toString(offset) ); 
			dataJO.put( "count", Integer.toString(count) ); 
			// For user_id 42 the path is "users/42/reviews"; offset 20 and count 10 send
			// {"order":"1","offset":"20","count":"10"}.
			String TAG = "users/"+Long.toString(user_id)+"/reviews";
			map = APIManager3.callApi(context, TAG, dataJO, -2, true, true, false);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(Void result) {

		//call activity
		if(context!=null) {


			//call back
			Intent localIntent = new Intent("com.soltelio.spiiky.ACTION_GET_COMPANY_REVIEWS");
			localIntent.putExtra("result", this.result);
			localIntent.putExtra("error", this.error);
			localIntent.putExtra("review", this.review);
			localIntent.putExtra("reviews", this.reviews);
			LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent); 

		}
	}


	public void getPayload( String data) {

		try {
			JSONObject dataJO= new JSONObject(data).getJSONObject("cnt");

			// Offset 0 turns the whole "cnt" object into the summary review; any other offset,
			// e.g. 10, reads only the "items" array.
			if(offset == 0) {
				review=Parser.parseManagementOfferReview(dataJO);
			}else{

				if(C_F.isJSONOk(dataJO, "items")) {

					JSONArray itemsJA=dataJO.getJSONArray("items");
					reviews=new ArrayList<Review>();
					for(int i=0; i<itemsJA.length(); i++) {
						reviews.add(
								Parser.parseReview(
										itemsJA.getJSONObject(i)
										)
								);
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
