/*
 * Requests one page of an offer's reviews from "offers/{id}/reviews" on a background thread and
 * hands the outcome to listeners of ACTION_GET_OFFER_REVIEWS_STATS. putValuesAndCall builds the
 * paged request and stores the API response in map. doInBackground then parses it or copies the
 * failure details. onPostExecute broadcasts result, error and the parsed data. The first page
 * yields a summary object and later pages yield a list of reviews.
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

public class Task_getOfferReviewsStats extends AsyncTask<Void, Void, Void> {

	private Context context;
	private int result=-1003;
	private String error;
	private Map<String,Object> map;

	private long offer_id;
	private ManagementOfferReview review;
	private ArrayList<Review> reviews;
	/**
	 * Zero selects summary parsing in getPayload; any other value selects the review list.
	 */
	private int offset;
	private int count;

	public Task_getOfferReviewsStats(Context context, long offer_id, int offset, int count) {
		this.context=context;
		this.offer_id=offer_id;
		this.offset=offset;
		this.count=count;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		putValuesAndCall();

		// Parsing errors are swallowed in getPayload, so a 200 result can arrive with both review
		// and reviews null.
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
			// offer_id 5 with offset 0 and count 10 calls "offers/5/reviews" with
			// {"order":"1","offset":"0","count":"10"}.
			String TAG = "offers/"+Long.toString(offer_id)+"/reviews";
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
			Intent localIntent = new Intent("com.soltelio.spiiky.ACTION_GET_OFFER_REVIEWS_STATS");
			// Sent only when a context was given; both review extras are always added, at most one
			// of them non-null.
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

			// At offset 0 the whole "cnt" object is the summary and reviews stays null; otherwise
			// review stays null.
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
