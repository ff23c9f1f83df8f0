/*
 * Runs an offer search on a background thread and hands the outcome to listeners through a local
 * broadcast. doInBackground takes the first SearchV2Filters and turns it into request parameters
 * with buildParams. It calls the offers or shopping-card endpoint through APIManager3 and converts
 * the returned map with parseResponse, which also logs a view event for each parsed offer. The
 * response is then stamped with paging and section details from the filters and sent in
 * onPostExecute. The Context is held only weakly, so both the request and the broadcast are
 * skipped once it has been collected.
 */
package com.soltelio.spiiky.Tasks_Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Tracking;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.List_Offer;
import com.soltelio.spiiky.Data.OffersGroup;
import com.soltelio.spiiky.Data.SearchV2Filters;
import com.soltelio.spiiky.Data.SearchV2Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_searchOffersV2 extends AsyncTask<SearchV2Filters, Void, SearchV2Response> {
    /**
     * Weak reference so a pending task does not keep the Context alive; every use reads it again
     * and checks for null.
     */
    private final WeakReference<Context> contextWeak;
    /**
     * When true, buildParams adds "first" = "1" to the request.
     */
    private final boolean firstTime;

    public Task_searchOffersV2(Context context, boolean firstTime) {
        contextWeak = new WeakReference<>(context);
        this.firstTime = firstTime;
    }

    @Override
    protected SearchV2Response doInBackground(SearchV2Filters... searchV2Filters) {
        Context context = contextWeak.get();
        // With no Context or no filters this returns null, and onPostExecute still broadcasts that
        // null "response" if the Context is alive by then; only the first filters element is ever
        // used.
        if(context != null && searchV2Filters != null && searchV2Filters.length > 0) {
            SearchV2Filters filters = searchV2Filters[0];
            JSONObject params = buildParams(filters);
            Log.d("SEARCH-V2", "Filtri: " + filters.getDebugFootprint());

            //Tracking
            C_F_Tracking.logSearch(context, "offerta", filters.kw, filters.getLogSection());

            String api = "/search/offers";
            // Only UI parent 2 switches to the shopping-card endpoint; any other value searches
            // offers.
            if (filters.getUIParent() == 2) {
                api = "/search/shopping-card";
            }
            Map<String, Object> map = APIManager3.callApi(context, api, params, -2, true, false, false);
            SearchV2Response response = parseResponse(map);
            Log.d("SEARCH-V2", "Offerte: " + response.getFootprint());
            // These fields come from the filters, not the server, so the receiver can tie the
            // result to the request; isShock is true only for section id 33.
            response.isNextPageResults = filters.isNextPageRequest();
            response.isShock = filters.sectID == 33;
            response.groupId = filters.nextPageGroupId;
            return response;

        } else {
            return null;
        }
    }

    //Creare filtri
    @NotNull
    private JSONObject buildParams(@NotNull SearchV2Filters filters) {
        JSONObject obj = new JSONObject();
        try {
            // Every value is sent as a string, and coordinates use a comma as decimal separator,
            // e.g. 45.4642 becomes "45,4642".
            obj.put("lat", Double.toString(filters.latLng.latitude).replaceAll("\\.", ","));
            obj.put("lng", Double.toString(filters.latLng.longitude).replaceAll("\\.", ","));
            obj.put("ord", Integer.toString(filters.order));
            obj.put("offset", Integer.toString(filters.offset));
            obj.put("count", Integer.toString(filters.count));

            if (filters.kw != null) {
                // Only spaces are encoded, e.g. "red shoes" becomes "red%20shoes"; other
                // characters pass unchanged.
                obj.put("kw", filters.kw.replaceAll(" ", "%20"));
            }
            // -1 means no section, so sectId is left out of the request.
            if (filters.sectID != -1) {
                obj.put("sectId", Long.toString(filters.sectID));
            }
            if (filters.list) {
                obj.put("list", "1");
            }
            if (firstTime) {
                obj.put("first", "1");
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    //Ricevere il risultato
    @NotNull
    private SearchV2Response parseResponse(Map<String, Object> map) {
        SearchV2Response responseW = new SearchV2Response();
        // -1003 stays as the result when the map carries no "result" key.
        responseW.result = -1003;
        if(map.containsKey("result")) {
            responseW.result = (int) map.get("result");
        }

        if(map.containsKey("error")) {
            responseW.error = (String) map.get("error");
        }

        // code keeps the raw server result, because result is overwritten with 200 on success
        // below.
        responseW.code = responseW.result;

        // Result 25 returns at once with the error cleared and no content parsed.
        if (responseW.result == 25) {
            responseW.error = null;
            return responseW;

        } else if (AMUtils.hasMapOkResults(map, true)) {
            try {
                // Set before parsing, so a JSONException later still leaves result 200, with only
                // the fields assigned before the exception filled.
                responseW.result = 200;
                responseW.error = null;
                String payload = (String) map.get("payload");
                JSONObject jsonObject = new JSONObject(payload);
                JSONObject cnt = jsonObject.getJSONObject("cnt");

                //Lista
                if(C_F.isJSONOk(cnt, "items_grouped")) {
                    ArrayList<OffersGroup> groups = new ArrayList<>();
                    JSONArray array = cnt.getJSONArray("items_grouped");
                    for(int i = 0; i < array.length(); i++) {
                        OffersGroup group = OffersGroup.parse(array.getJSONObject(i));
                        if (group != null) {
                            logOffersView(group, null);
                            groups.add(group);
                        }
                    }
                    responseW.offerGroups = groups;
                }

                if(C_F.isJSONOk(cnt,"items_plain")) {
                    ArrayList<List_Offer> offers2 = new ArrayList<>();
                    JSONArray array = cnt.getJSONArray("items_plain");
                    for(int i = 0; i < array.length(); i++) {
                        List_Offer offer = Parser.parseListOffer(array.getJSONObject(i));
                        // A null offer skips the view log but is still added, so offersPlain has
                        // one entry per array element.
                        if (offer != null) {
                            logOffersView(null,offer);
                        }
                        offers2.add(offer);
                    }
                    responseW.offersPlain = offers2;
                }

                // Each optional key is read only when isJSONOk accepts it; otherwise the field
                // keeps its SearchV2Response default.
                if (C_F.isJSONOk(cnt, "handled")) {
                    responseW.handled = cnt.getBoolean("handled");
                }

                if (C_F.isJSONOk(cnt, "shock_start_date")) {
                    responseW.shockStartTimestamp = cnt.getLong("shock_start_date");
                }

                if (C_F.isJSONOk(cnt, "next_offset")) {
                    responseW.next_offset = cnt.getInt("next_offset");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return responseW;
    }

    //Tracking logOffersView
    private void logOffersView(OffersGroup group, List_Offer plainOffer) {
        // Called from parseResponse on the background thread; if the Context is gone nothing is
        // logged.
        Context context = contextWeak.get();
        if (context == null) return;

        // A group logs every offer it holds, a plain offer logs itself, and both use the same
        // label; parseResponse passes one of the two at a time.
        if (group != null && group.offers != null && !group.offers.isEmpty()) {
            for (List_Offer o : group.offers) {
                C_F_Tracking.logViewItem(context, o, "ricerca_offerte_risultati_custom");
            }
        }
        if (plainOffer != null) {
            C_F_Tracking.logViewItem(context, plainOffer, "ricerca_offerte_risultati_custom");
        }
    }

    @Override
    protected void onPostExecute(SearchV2Response response) {
        super.onPostExecute(response);
        Context context = contextWeak.get();
        if(context == null) {
            return;
        }

        // Listeners match on this action and read the SearchV2Response from the "response" extra.
        Intent intent = new Intent("com.soltelio.spiiky.ACTION_SEARCH_OFFERS_V2");
        intent.putExtra("response", response);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
