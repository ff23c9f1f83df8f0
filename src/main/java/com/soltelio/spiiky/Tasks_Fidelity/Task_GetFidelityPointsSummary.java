/*
 * Requests the fidelity points summary and broadcasts every parsed value as a separate intent
 * extra. doInBackground calls "/fidelity/points/summary", lets parseResponse write the many
 * fields, then builds and sends the ACTION_GET_FIDELITY_POINTS_SUMMARY intent itself from the
 * background thread, so there is no onPostExecute step. The fields are the only link between
 * parsing and the broadcast. Anything parseResponse does not reach keeps its declared default: 0
 * for numbers, false for hasRDC and null for objects and strings.
 */
package com.soltelio.spiiky.Tasks_Fidelity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltelio.spiiky.CC.APIManager.AMUtils;
import com.soltelio.spiiky.CC.APIManager.APIManager3;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data.Coupon;
import com.soltelio.spiiky.Data.ExtraProfit;
import com.soltelio.spiiky.Data.FidelityPointsConverterConfig;
import com.soltelio.spiiky.Data.OffersGroupBanner;
import com.soltelio.spiiky.Data.ReferralStats;
import com.soltelio.spiiky.api.data.CampaignV2;
import com.soltelio.spiiky.api.data.PointsMonetizeSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_GetFidelityPointsSummary extends AsyncTask<Void, Void, Void> {
    private WeakReference<Context> contextWeak;

    int result = 0;
    String error = null;
    double fidelity_points;
    double value;
    double total_saving;
    double losing_points = 0;
    String date_last_coupon = null;
    String date_begin_losing_points = null;
    ArrayList<Coupon> rdcCoupons = null;
    /**
     * True whenever the payload had an "rdc" object, even if it held no coupons.
     */
    boolean hasRDC = false;
    ExtraProfit extraProfitOffers,extraProfitShopcard;
    ReferralStats referralStats;
    FidelityPointsConverterConfig converterConfig;
    double fidelityPointsStandard, fidelityPointsSpecial, fidelityPointsSpecialValue;
    double fidelityPointsStandardValue;
    String fidelityPointsDescr;
    String fidelityPointsSpecialDescr;
    double expiringPoints;
    String expiringPointsDate;
    ArrayList<OffersGroupBanner> banners;
    PointsMonetizeSettings fidelity_points_export_config;
    CampaignV2 active_campaign;

    public Task_GetFidelityPointsSummary(Context context) {
        contextWeak = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextWeak.get();
        // With the Context gone, both parsing and the broadcast are skipped.
        if (context == null) return null;

        String url = "/fidelity/points/summary";
        JSONObject data = new JSONObject();
        Map<String, Object> r = APIManager3.callApi(context, url, data, -2, true, false,false);

        parseResponse(r);


        // The intent is built only after parseResponse has returned, so every extra reflects the
        // finished parse.
        Intent intent = new Intent("com.soltelio.spiiky.ACTION_GET_FIDELITY_POINTS_SUMMARY");

        // The object-valued extras compile only because each type is Serializable or Parcelable;
        // several keys, such as extra_profit_shopping_card and converter_config, differ from the
        // field names, so receivers must use these exact strings.
        intent.putExtra("fidelity_points",fidelity_points);
        intent.putExtra("value",value);
        intent.putExtra("total_saving", total_saving);
        intent.putExtra("date_last_coupon", date_last_coupon);
        intent.putExtra("date_begin_losing_points", date_begin_losing_points);
        intent.putExtra("losing_points", losing_points);
        intent.putExtra("rdc_coupons", rdcCoupons);
        intent.putExtra("has_rdc", hasRDC);
        intent.putExtra("extra_profit_offers", extraProfitOffers);
        intent.putExtra("extra_profit_shopping_card", extraProfitShopcard);
        intent.putExtra("referral_stats", referralStats);
        intent.putExtra("converter_config", converterConfig);
        intent.putExtra("fidelity_points_standard", fidelityPointsStandard);
        intent.putExtra("fidelity_points_standard_value", fidelityPointsStandardValue);
        intent.putExtra("fidelity_points_descr", fidelityPointsDescr);
        intent.putExtra("fidelity_points_special", fidelityPointsSpecial);
        intent.putExtra("fidelity_points_special_descr",fidelityPointsSpecialDescr);
        intent.putExtra("fidelity_points_special_value", fidelityPointsSpecialValue);
        intent.putExtra("expiring_points", expiringPoints);
        intent.putExtra("expiring_points_date", expiringPointsDate);
        intent.putExtra("banners", banners);
        intent.putExtra("export_config", fidelity_points_export_config);
        intent.putExtra("active_campaign", active_campaign);

        intent.putExtra("result", result);
        intent.putExtra("error", error);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        return null;
    }

    private void parseResponse(Map<String, Object> r) {

        // -1003 is kept when the map has no "result" key; error stays null unless the map supplies
        // one.
        result = -1003;

        if (r.containsKey("result"))
            result = (int) r.get("result");

        if (r.containsKey("error"))
            error = (String) r.get("error");

        // Payload fields are read only when AMUtils.hasMapOkResults accepts the map; otherwise
        // only result and error are set.
        if (AMUtils.hasMapOkResults(r, true)) {
            try {
                String payload = (String) r.get("payload");
                JSONObject jMain = new JSONObject(payload);
                // getJSONObject throws when "cnt" is missing or not an object, which skips every
                // field below.
                JSONObject jCnt = jMain.getJSONObject("cnt");


                if (C_F.isJSONOk(jCnt, "fidelity_points"))
                    fidelity_points = jCnt.getDouble("fidelity_points");


                if (C_F.isJSONOk(jCnt, "value"))
                    value = jCnt.getDouble("value");

                // Read after "value", so when both keys are present fidelity_points_value wins.
                if (C_F.isJSONOk(jCnt, "fidelity_points_value"))
                    value = jCnt.getDouble("fidelity_points_value");



                if (C_F.isJSONOk(jCnt, "total_saving"))
                    total_saving = jCnt.getDouble("total_saving");


                if (C_F.isJSONOk(jCnt, "date_last_coupon"))
                    date_last_coupon = jCnt.getString("date_last_coupon");

                if (C_F.isJSONOk(jCnt, "date_begin_losing_points"))
                    date_begin_losing_points = jCnt.getString("date_begin_losing_points");

                if (C_F.isJSONOk(jCnt, "losing_points"))
                    losing_points = jCnt.getDouble("losing_points");


                if (C_F.isJSONOk(jCnt, "rdc")) {
                    JSONObject jRDC = jCnt.getJSONObject("rdc");
                    // hasRDC is set as soon as "rdc" is an object; rdcCoupons is created only for
                    // a non-empty "coupons" array, so a missing or empty array leaves it null
                    // rather than empty.
                    if (jRDC != null) {
                        hasRDC = true;
                        JSONArray jArrCoupons = jRDC.optJSONArray("coupons");
                        if (jArrCoupons != null && jArrCoupons.length() > 0) {
                            rdcCoupons = new ArrayList<>();

                            for (int i=0; i<jArrCoupons.length(); i++) {
                                JSONObject jCoupon = jArrCoupons.getJSONObject(i);
                                if (jCoupon != null) {
                                    Coupon coupon = Parser.parseCoupon(jCoupon, "", "");
                                    rdcCoupons.add(coupon);
                                }
                            }
                        }

                    }
                }
                // These blocks use optJSONObject, so an absent or non-object key just leaves the
                // field null instead of throwing.
                JSONObject exProfitCoupon = jCnt.optJSONObject("extra_profit_coupon");
                if (exProfitCoupon != null){
                    extraProfitOffers = ExtraProfit.Companion.parse(exProfitCoupon);
                }
                JSONObject exProfitShCard = jCnt.optJSONObject("extra_profit_shopping_card");
                if (exProfitShCard != null){
                    extraProfitShopcard = ExtraProfit.Companion.parse(exProfitShCard);
                }
                JSONObject jReferralStats = jCnt.optJSONObject("referral_stats");
                if(jReferralStats!=null){
                    referralStats = ReferralStats.Companion.parse(jReferralStats);
                }
                JSONObject jConverter = jCnt.optJSONObject("fidelity_points_converter_config");
                if(jConverter!=null){
                    converterConfig = new FidelityPointsConverterConfig(jConverter);
                }


                // optDouble without a fallback yields NaN for a missing or non-numeric key, and
                // optString yields an empty string, so these six fields lose their declared
                // defaults once parsing gets this far.
                fidelityPointsStandard = jCnt.optDouble("fidelity_points_standard");
                fidelityPointsStandardValue = jCnt.optDouble("fidelity_points_standard_value");
                fidelityPointsDescr = jCnt.optString("fidelity_points_descr");

                fidelityPointsSpecial = jCnt.optDouble("fidelity_points_special");
                fidelityPointsSpecialValue = jCnt.optDouble("fidelity_points_special_value");
                fidelityPointsSpecialDescr = jCnt.optString("fidelity_points_special_descr");

                JSONObject jExpiring = jCnt.optJSONObject("expiring");
                if (jExpiring!=null){
                    // Missing points default to 0; the date is formatted only for a positive "on"
                    // value, so 0 or a missing key leaves expiringPointsDate null.
                    expiringPoints = jExpiring.optDouble("points",0);
                    long longTime = jExpiring.optLong("on",0);
                    if (longTime > 0){
                        // The number is handed over as text, e.g. 12345 is passed as "12345".
                        expiringPointsDate = C_F_Spiiky.getDateFormatted(String.valueOf(longTime));
                    }
                }

                JSONArray jArrBanners = jCnt.optJSONArray("banners");
                if (jArrBanners != null) {
                    // The list exists whenever "banners" is an array, so an empty array gives an
                    // empty list while a missing key leaves banners null.
                    banners = new ArrayList<>();
                    for (int i=0;i<jArrBanners.length();i++){
                        JSONObject jBanner = jArrBanners.getJSONObject(i);
                        if (jBanner != null){
                            banners.add(OffersGroupBanner.parse(jBanner));
                        }
                    }
                }
                JSONObject jExportConfig = jCnt.optJSONObject("fidelity_points_export_config");
                if (jExportConfig != null) {
                    fidelity_points_export_config = PointsMonetizeSettings.from(jExportConfig);
                }

                JSONObject jActiveCampaign = jCnt.optJSONObject("active_campaign");
                // Unlike the blocks above, the result of optJSONObject is passed on even when
                // null, so CampaignV2.Companion.from receives null if "active_campaign" is absent.
                active_campaign = CampaignV2.Companion.from(jActiveCampaign);

            } catch (JSONException e) {
                // A JSONException stops parsing at the failing step; fields set before it are
                // still broadcast, and later ones keep their defaults.
                e.printStackTrace();
            }
        }
    }

}
