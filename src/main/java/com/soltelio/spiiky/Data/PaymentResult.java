/*
 * Parses the outcome of a payment from a JSON string and picks a localized message to show for it.
 * parse returns null for a null or empty string, for text that fails to parse as JSON, and for
 * JSON without a success key. Otherwise it reads every field with opt calls, so missing keys yield
 * defaults instead of errors. getDisplayMessage and shouldShowMessage both rely on the two message
 * flags.
 */
package com.soltelio.spiiky.Data;

import android.content.Context;

import com.soltelio.spiiky.R;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class PaymentResult implements Serializable {

    public boolean success, show_lounge_message, show_wallet_message, is_first_purchase;
    public String message;
    public int points_reward;
    public String points_reward_descr;
    public double points_reward_value;

    public double user_points;
    public double user_points_value;

    public long coupon_id;

    public double special_points_reward;
    public double special_points_reward_value;
    public double user_special_points;
    public double user_special_points_value;

    public long offer_id;
    public double price;
    public String currency;

    /**
     * Returns true exactly when getDisplayMessage would return text, given a non-null context.
     */
    public boolean shouldShowMessage() {
        return show_lounge_message || show_wallet_message;
    }

    @Nullable
    public String getDisplayMessage(Context context) {
        if (context == null) return null;
        // The lounge message takes priority: when both flags are true, only the lounge string is
        // returned.
        if (show_lounge_message) {
            return context.getString(R.string.payment_lounge_message);
        } else if (show_wallet_message) {
            return context.getString(R.string.payment_wallet_message);
        } else {
            return null;
        }
    }

    public static PaymentResult parse(String paymentResultString) {
        if (paymentResultString==null || paymentResultString.isEmpty())
            return null;

        PaymentResult result = null;
        try {
            JSONObject paymentResultJson = new JSONObject(paymentResultString);
            // The success key decides whether a result exists at all. JSON that has other keys but
            // lacks success still yields null.
            if (paymentResultJson.has("success")) {
                result = new PaymentResult();
                result.success = paymentResultJson.optBoolean("success");
                // optString gives an empty string rather than null when the key is absent.
                result.message = paymentResultJson.optString("message");
                result.points_reward = paymentResultJson.optInt("points_reward");
                // optDouble without a fallback yields NaN for a missing key, unlike optInt and
                // optLong, which yield 0. The double reward and balance fields can therefore hold
                // NaN.
                result.points_reward_value = paymentResultJson.optDouble("points_reward_value");
                result.user_points = paymentResultJson.optDouble("user_points");
                result.user_points_value = paymentResultJson.optDouble("user_points_value");
                result.coupon_id=paymentResultJson.optLong("coupon_id");

                result.special_points_reward = paymentResultJson.optDouble("special_points_reward");
                result.special_points_reward_value = paymentResultJson.optDouble("special_points_reward_value");
                result.user_special_points = paymentResultJson.optDouble("user_special_points");
                result.user_special_points_value = paymentResultJson.optDouble("user_special_points_value");
                result.points_reward_descr = paymentResultJson.optString("points_reward_descr");
                // payment result messages
                result.show_lounge_message = paymentResultJson.optBoolean("show_lounge_message", false);
                result.show_wallet_message = paymentResultJson.optBoolean("show_wallet_message", false);
                result.offer_id = paymentResultJson.optLong("offer_id", 0);
                result.is_first_purchase = paymentResultJson.optBoolean("is_first_purchase", false);
                result.price = paymentResultJson.optDouble("price");
                result.currency = paymentResultJson.optString("currency");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        // For example, success true, coupon 7, 10 points described as "pts", special reward 2.5
        // and message "ok" give "|success:true|coupon:7|points:10 pts|special-points:2.5|msg:ok".
        return "|success:"+(this.success?"true":"false") +"|coupon:"+this.coupon_id+ "|points:"+this.points_reward + " "+(this.points_reward_descr!=null?this.points_reward_descr:"")
                +"|special-points:"+this.special_points_reward
                +"|msg:"+ ((this.message!=null)?this.message:"NULL");
    }
}
