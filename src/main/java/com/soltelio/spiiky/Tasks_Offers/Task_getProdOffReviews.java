/*
 * Fetches a page of reviews for either an offer or a product, chosen by the offer flag, and
 * broadcasts them as ACTION_GET_PRODOFFER_REVIEWS. putValuesAndCall builds the paged body, picks
 * the path and stores the API response in map. doInBackground turns that response into result and
 * error and calls getPayload on success. onPostExecute sends everything from the UI thread. The
 * first page gives a summary and later pages give a review list.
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

public class Task_getProdOffReviews extends AsyncTask<Void, Void, Void> {

	private Context context;
	private int result=-1003;
	private String error;
	private Map<String,Object> map;

	private long target_id;
	private ManagementOfferReview review;
	private ArrayList<Review> reviews;
	private int offset;
	private int count;
	/**
	 * true targets "offers/{id}/reviews"; false targets "products/{id}/reviews".
	 */
	private boolean offer;

	public Task_getProdOffReviews(Context context, long target_id, int offset, int count, boolean offer) {
		this.context=context;
		this.target_id=target_id;
		this.offset=offset;
		this.count=count;
		this.offer=offer;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		putValuesAndCall();

		// A JSONException in getPayload is caught there, so result becomes 200 even when nothing
		// was parsed.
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
			String TAG;
			// target_id 9 gives "offers/9/reviews" when offer is true and "products/9/reviews"
			// when it is false; the body is the same either way.
			if(offer==true){
				TAG = "offers/"+Long.toString(target_id)+"/reviews";
			}else {
				TAG = "products/"+Long.toString(target_id)+"/reviews";
			}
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
			Intent localIntent = new Intent("com.soltelio.spiiky.ACTION_GET_PRODOFFER_REVIEWS");
			// The receiver must check which of review or reviews is non-null, since the offset
			// fills only one.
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

			// Offset 0 parses the whole "cnt" object as the summary; offset 10, for example,
			// builds reviews from "items" only.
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
