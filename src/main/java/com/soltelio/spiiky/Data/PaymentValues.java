/*
 * Holds the price breakdown of a purchase: quantity, unit and total price, discounts, fidelity
 * points earned and spent, promo code state, invoice details and gift templates. initialize builds
 * a starting state from a quantity and a unit price. The JSON constructor fills the object from a
 * response, mapping keys that differ from the field names. copy duplicates the object:
 * fidelityConfig and invoiceData are copied through their own copy methods, while the gift
 * template list is shared.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentValues  implements Serializable{

    public double price, fidelityPointsDiscount, fidelityPointsDiscountValue;
    public double totalPrice, fidelityPointsRevenue, fidelityPointsRevenueValue, extraDiscountPoints, extraDiscount, standardDiscount;
    public int quantity, maxQty;
    public boolean fidelity_points_mandatory, gift_enabled, useSpecialPoints;
    public String idTransaction;
    public PaymentConfig fidelityConfig;
    public PaymentInvoiceData invoiceData;
    public ArrayList<GiftTemplate> giftTemplates;
    public boolean isPromoCodeEnabled;
    public double promoCodeDiscountValue;
    public String promoCodeError, promoCodeDescription, promoCode;

    public boolean fidelity_points_no_revenue_warning;
    public String fidelity_points_revenue_descr;

    /**
     * For example, initialize(3, 9.5) gives quantity 3, price 9.5 and totalPrice 9.5, with every
     * discount and revenue at 0. totalPrice is set to the unit price, not to quantity times price.
     */
    public static PaymentValues initialize(int qty, double singlePrice){
        PaymentValues paymentValues = new PaymentValues(qty, singlePrice, 0, 0, singlePrice, 0, 0, 0, false, null);

        return paymentValues;
    }

    /**
     * fidelityPointsRevenue arrives as an int and is widened to the double field. maxQty,
     * standardDiscount, fidelityPointsRevenueValue, the configs and the promo fields keep their
     * defaults.
     */
    public PaymentValues(int qty, double singlePrice, double fidelityPointsDiscount, double fidelityPointsDiscountValue, double totalPrice, int fidelityPointsRevenue, double extraDiscount, double extraDiscountPoints, boolean fidelity_points_no_revenue_warning, String fidelity_points_revenue_descr){
        this.quantity = qty;
        this.price = singlePrice;
        this.fidelityPointsDiscount = fidelityPointsDiscount;
        this.fidelityPointsDiscountValue = fidelityPointsDiscountValue;
        this.totalPrice = totalPrice;
        this.fidelityPointsRevenue = fidelityPointsRevenue;
        this.extraDiscount = extraDiscount;
        this.extraDiscountPoints = extraDiscountPoints;
        this.fidelity_points_no_revenue_warning = fidelity_points_no_revenue_warning;
        this.fidelity_points_revenue_descr = fidelity_points_revenue_descr;
    }

    public PaymentValues() {
    }

    /**
     * Several keys differ from the field names: transaction_id fills idTransaction, qty fills
     * quantity, and discount fills standardDiscount.
     */
    public PaymentValues(JSONObject jsonData) {

        try {
            if(C_F.isJSONOk(jsonData, "transaction_id"))
                this.idTransaction = jsonData.getString("transaction_id");
            if (C_F.isJSONOk(jsonData, "qty"))
                this.quantity = jsonData.getInt("qty");
            if (C_F.isJSONOk(jsonData, "max_qty"))
                this.maxQty = jsonData.getInt("max_qty");
            if (C_F.isJSONOk(jsonData, "price"))
                this.price = jsonData.getDouble("price");
            if (C_F.isJSONOk(jsonData, "extra_discount"))
                this.extraDiscount = jsonData.getDouble("extra_discount");
            if (C_F.isJSONOk(jsonData, "extra_discount_points"))
                this.extraDiscountPoints = jsonData.getDouble("extra_discount_points");
            if (C_F.isJSONOk(jsonData, "discount"))
                this.standardDiscount = jsonData.getDouble("discount");
            if (C_F.isJSONOk(jsonData, "total_price"))
                this.totalPrice = jsonData.getDouble("total_price");
            if (C_F.isJSONOk(jsonData, "fidelity_points_discount"))
                this.fidelityPointsDiscount = jsonData.getDouble("fidelity_points_discount");
            if (C_F.isJSONOk(jsonData, "fidelity_points_discount_value"))
                this.fidelityPointsDiscountValue = jsonData.getDouble("fidelity_points_discount_value");
            if (C_F.isJSONOk(jsonData, "fidelity_points_revenue"))
                this.fidelityPointsRevenue = jsonData.getDouble("fidelity_points_revenue");
            if (C_F.isJSONOk(jsonData, "fidelity_points_revenue_value"))
                this.fidelityPointsRevenueValue = jsonData.getDouble("fidelity_points_revenue_value");
            if (C_F.isJSONOk(jsonData, "fidelity_config"))
                this.fidelityConfig = new PaymentConfig(jsonData.getJSONObject("fidelity_config"));
            if (C_F.isJSONOk(jsonData, "invoice_data"))
                this.invoiceData = new PaymentInvoiceData(jsonData.getJSONObject("invoice_data"));
            if (C_F.isJSONOk(jsonData, "fidelity_points_mandatory"))
                this.fidelity_points_mandatory = jsonData.getBoolean("fidelity_points_mandatory");
            if (C_F.isJSONOk(jsonData, "gift_enabled"))
                this.gift_enabled = jsonData.getBoolean("gift_enabled");
            // set use of special points in fidelityConfig
            boolean useSpecialPointsJson = jsonData.optBoolean("use_special_points", false);
            if (fidelityConfig != null) fidelityConfig.use_special_points = useSpecialPointsJson;
            // The list is assigned only after the loop finishes. If an element fails to parse,
            // giftTemplates stays null and all parsing after this point is skipped.
            if (C_F.isJSONOk(jsonData, "gift_templates")) {
                ArrayList<GiftTemplate> templates = new ArrayList<>();
                JSONArray templates_json = jsonData.getJSONArray("gift_templates");
                if (templates_json != null)
                    for (int i = 0; i < templates_json.length(); i++) {
                        templates.add(new GiftTemplate(templates_json.getJSONObject(i)));
                    }
                this.giftTemplates = templates;
            }

            // These reads use opt calls with explicit defaults, so they cannot throw. Absent keys
            // give false and 0.
            this.isPromoCodeEnabled = jsonData.optBoolean("discount_code_enabled", false);
            this.promoCodeDiscountValue = jsonData.optDouble("code_discount", 0);
            // Inside discount_code, absent code, error or description values become empty strings,
            // not null.
            if (C_F.isJSONOk(jsonData, "discount_code")) {
                final JSONObject promo = jsonData.getJSONObject("discount_code");
                this.promoCode = promo.optString("code");
                this.promoCodeError = promo.optString("error");
                this.promoCodeDescription = promo.optString("description");
            }

            this.fidelity_points_no_revenue_warning = jsonData.optBoolean("fidelity_points_no_revenue_warning", false);
            this.fidelity_points_revenue_descr = jsonData.optString("fidelity_points_revenue_descr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The copy gets its own PaymentConfig and PaymentInvoiceData, but shares the same
     * giftTemplates list. Adding to or removing from one list is seen through the other.
     */
    public PaymentValues copy(){
        PaymentValues copy = new PaymentValues();
        copy.maxQty = this.maxQty;
        copy.idTransaction = this.idTransaction;
        copy.quantity = this.quantity;
        copy.price = this.price;
        copy.fidelityPointsDiscount = this.fidelityPointsDiscount;
        copy.fidelityPointsDiscountValue = this.fidelityPointsDiscountValue;
        copy.totalPrice = this.totalPrice;
        copy.fidelityPointsRevenue = this.fidelityPointsRevenue;
        copy.fidelityPointsRevenueValue = this.fidelityPointsRevenueValue;
        copy.extraDiscount = this.extraDiscount;
        copy.extraDiscountPoints = this.extraDiscountPoints;
        copy.standardDiscount = this.standardDiscount;
        copy.fidelityConfig = this.fidelityConfig!=null? this.fidelityConfig.copy():null;
        copy.invoiceData = this.invoiceData!=null? this.invoiceData.copy():null;
        copy.fidelity_points_mandatory = this.fidelity_points_mandatory;
        copy.gift_enabled = this.gift_enabled;
        copy.giftTemplates = this.giftTemplates;
        copy.useSpecialPoints = this.useSpecialPoints;
        copy.isPromoCodeEnabled = this.isPromoCodeEnabled;
        copy.promoCodeDiscountValue = this.promoCodeDiscountValue;
        copy.promoCodeError = this.promoCodeError;
        copy.promoCodeDescription = this.promoCodeDescription;
        copy.promoCode = this.promoCode;
        copy.fidelity_points_no_revenue_warning = this.fidelity_points_no_revenue_warning;
        copy.fidelity_points_revenue_descr = this.fidelity_points_revenue_descr;

        return copy;
    }
}
