/*
 * Describes one price option of an offer: amounts, discounts, coupon limits, and the
 * fidelity-points cashback earned or needed. Most members are plain accessors and the rest build
 * display text. Cashback shows as a percentage when fidelity_points_revenue_perc is positive.
 * Otherwise it shows as a point count plus its euro value, at 100 points per euro. A second
 * loyalty cashback uses the same two forms with its own fields. Both point-unit labels fall back
 * to "Pti" when their description is blank, and the HTML strings go to C_F.fromHtml.
 */
package com.soltelio.spiiky.Data_Atomic;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Price implements Serializable {

    private long id;
    private int lang_id;
    private boolean is_default = false;
    private String description;
    private double start_price;
    private double end_price;
    private double discount;
    private double disocunt_perc;
    private int people_per_coupon;
    private int max_download_qty;
    private double revenue_perc;
    private String partner_product_code;
    private int fidelity_points_revenue = 0;
    private String fidelity_points_revenue_descr;
    private double fidelity_points_revenue_perc;
    private int fidelity_points_needed;
    private String fidelity_points_needed_descr;
    private boolean enabled;
    private double special_points_revenue;

    private double fidelity_points_loyalty_revenue;
    private double fidelity_points_loyalty_revenue_perc;

    /**
     * Zero means no custom price. hasCustomPrice tests for any non-zero value, and
     * getDisplayCustomPrice clamps negatives to 0.
     */
    private double customPrice;
    /**
     * Not a constructor argument; it stays null until setSuperCashbackText is called.
     */
    private String superCashbackText;

    /**
     * Parameters follow this signature's grouping, not the field declarations. The two description
     * strings and fidelity_points_revenue_perc come after customPrice, and the loyalty pair comes
     * last. superCashbackText is not set here.
     */
    public Price(long id,
                 int lang_id,
                 boolean is_default,
                 String description,
                 double start_price,
                 double end_price,
                 double discount,
                 double disocunt_perc,
                 int people_per_coupon,
                 int max_download_qty,
                 double revenue_perc,
                 String partner_product_code,

                 int fidelity_points_revenue,
                 int fidelity_points_needed,
                 boolean enabled,
                 double special_points_revenue,
                 double customPrice,

                 String fidelity_points_revenue_descr,
                 String fidelity_points_needed_descr,
                 double fidelity_points_revenue_perc,

                 double fidelity_points_loyalty_revenue,
                 double fidelity_points_loyalty_revenue_perc) {
        this.id = id;
        this.lang_id = lang_id;
        this.is_default = is_default;
        this.description = description;
        this.start_price = start_price;
        this.end_price = end_price;
        this.discount = discount;
        this.disocunt_perc = disocunt_perc;
        this.people_per_coupon = people_per_coupon;
        this.max_download_qty = max_download_qty;
        this.revenue_perc = revenue_perc;
        this.partner_product_code = partner_product_code;
        this.fidelity_points_revenue = fidelity_points_revenue;
        this.fidelity_points_needed = fidelity_points_needed;
        this.enabled = enabled;
        this.special_points_revenue = special_points_revenue;
        this.customPrice = customPrice;
        this.fidelity_points_revenue_descr = fidelity_points_revenue_descr;
        this.fidelity_points_needed_descr = fidelity_points_needed_descr;
        this.fidelity_points_revenue_perc = fidelity_points_revenue_perc;

        this.fidelity_points_loyalty_revenue = fidelity_points_loyalty_revenue;
        this.fidelity_points_loyalty_revenue_perc = fidelity_points_loyalty_revenue_perc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLang_id() {
        return lang_id;
    }

    public void setLang_id(int lang_id) {
        this.lang_id = lang_id;
    }

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getStart_price() {
        return start_price;
    }

    public void setStart_price(double start_price) {
        this.start_price = start_price;
    }

    public double getEnd_price() {
        return end_price;
    }

    public void setEnd_price(double end_price) {
        this.end_price = end_price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDisocunt_perc() {
        return disocunt_perc;
    }

    public void setDisocunt_perc(double disocunt_perc) {
        this.disocunt_perc = disocunt_perc;
    }

    public int getPeople_per_coupon() {
        return people_per_coupon;
    }

    public void setPeople_per_coupon(int people_per_coupon) {
        this.people_per_coupon = people_per_coupon;
    }

    public int getMax_download_qty() {
        return max_download_qty;
    }

    public void setMax_download_qty(int max_download_qty) {
        this.max_download_qty = max_download_qty;
    }

    public double getRevenue_perc() {
        return revenue_perc;
    }

    public void setRevenue_perc(double revenue_perc) {
        this.revenue_perc = revenue_perc;
    }

    public String getPartner_product_code() {
        return partner_product_code;
    }

    public void setPartner_product_code(String partner_product_code) {
        this.partner_product_code = partner_product_code;
    }

    public int getFidelity_points_revenue() {
        return fidelity_points_revenue;
    }

    public void setFidelity_points_revenue(int fidelity_points_revenue) {
        this.fidelity_points_revenue = fidelity_points_revenue;
    }

    public int getFidelity_points_needed() {
        return fidelity_points_needed;
    }

    public void setFidelity_points_needed(int fidelity_points_needed) {
        this.fidelity_points_needed = fidelity_points_needed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getSpecial_points_revenue() {
        return special_points_revenue;
    }

    public void setSpecial_points_revenue(double special_points_revenue) {
        this.special_points_revenue = special_points_revenue;
    }

    public double getCustomPrice() {
        return customPrice;
    }

    public String getFidelity_points_revenue_descr() {
        return fidelity_points_revenue_descr;
    }

    /**
     * Returns "Pti" when the revenue description is null, empty or whitespace, and otherwise the
     * description unchanged.
     */
    public String getFidelityPointsRevenueDescrOrDefault() {
        return Strings.isEmptyOrWhitespace(fidelity_points_revenue_descr) ? "Pti" : fidelity_points_revenue_descr;
    }

    public String getFidelityPointsNeededDescrOrDefault() {
        return Strings.isEmptyOrWhitespace(fidelity_points_needed_descr) ? "Pti" : fidelity_points_needed_descr;
    }

    /**
     * Joins the count and the unit with one space: 300 needed points and a blank description give
     * "300 Pti".
     */
    public String getFidelityPointsNeededFullDescription() {
        return "" + fidelity_points_needed + " " + getFidelityPointsNeededDescrOrDefault();
    }

    public String getFidelityPointsRevenueFullDescription() {
        return "" + fidelity_points_revenue + " " + getFidelityPointsRevenueDescrOrDefault();
    }

    public String getFidelity_points_needed_descr() {
        return fidelity_points_needed_descr;
    }

    public double getFidelity_points_revenue_perc() {
        return fidelity_points_revenue_perc;
    }

    /**
     * Both shortcuts use the single-line form. This one picks the extended prefix, and the next
     * one picks the short "CASHBACK" prefix.
     */
    public CharSequence getPointsRevenueDisplayExtended() {
        return getPointsRevenueDisplay(false, true);
    }

    public CharSequence getPointsRevenueDisplay() {
        return getPointsRevenueDisplay(false, false);
    }

    /**
     * multiline only affects the percentage branch, where it puts a newline instead of two spaces
     * between prefix and value. extended only changes the prefix text.
     */
    public CharSequence getPointsRevenueDisplay(boolean multiline, boolean extended) {

        String fidelityDescription = getFidelityPointsRevenueDescrOrDefault();
        String fidelityPrice = String.valueOf(fidelity_points_revenue);

        String prefix_coupon = extended ? "Sulla tua spesa cashback" : "CASHBACK";

        // The percentage form wins whenever fidelity_points_revenue_perc is positive, even if
        // fidelity_points_revenue is also set. The value is stored as a whole percentage and
        // scaled by 0.01 because the % pattern multiplies by 100: 12.5 becomes 0.125 and is
        // formatted as "12.5%".
        if (fidelity_points_revenue_perc > 0) {
            DecimalFormat df = new DecimalFormat("###.##%");
            return C_F.fromHtml(prefix_coupon + (multiline ? "\n" : "  ") + "<b><big>" + df.format(fidelity_points_revenue_perc * 0.01) + "</big></b>");
        } else {
            // Shows the points and their euro value at 100 points per euro: 250 points with the
            // default unit give "CASHBACK <b><big>250</big></b>  Pti =  <b><big>2.5€</big></b>".
            // At most two decimals are kept, and the decimal separator follows the default locale.
            DecimalFormat df = new DecimalFormat("###.##€");
            return C_F.fromHtml(prefix_coupon + " <b><big>" + fidelityPrice + "</big></b>  " + fidelityDescription + " =  <b><big>" + df.format(fidelity_points_revenue * 0.01) + "</big></b>");
        }
    }

    /**
     * Only positive values count, so a zero or negative percentage and point count both report no
     * revenue.
     */
    public boolean getHasRevenue() {
        return fidelity_points_revenue_perc > 0 || fidelity_points_revenue > 0;
    }

    public boolean hasCustomPrice() {
        return customPrice != 0;
    }

    /**
     * A negative custom price displays as 0: -3.5 gives 0.0, while hasCustomPrice still returns
     * true.
     */
    public double getDisplayCustomPrice() {
        return Math.max(0, customPrice);
    }

    public void setSuperCashbackText(String superCashbackText) {
        this.superCashbackText = superCashbackText;
    }

    /**
     * Never null: an unset text yields "", and a set text comes back upper-cased with the default
     * locale.
     */
    public String getSuperCashbackText() {
        return superCashbackText != null ? superCashbackText.toUpperCase() : "";
    }

    /**
     * Checks only the loyalty fields; either positive points or a positive percentage is enough.
     */
    public boolean getHasRevenueLoyalty() {
        return fidelity_points_loyalty_revenue > 0 || fidelity_points_loyalty_revenue_perc > 0;
    }

    public CharSequence getPointsRevenueLoyaltyDisplay() {
        return getPointsRevenueLoyaltyDisplay(false);
    }

    public CharSequence getPointsRevenueLoyaltyDisplay(boolean multiline) {
        String prefixSuperCashback = getSuperCashbackText();
        if (prefixSuperCashback == null) {
            prefixSuperCashback = "SUPERCASHBACK";
        }
        // Makes the same choice as the regular cashback: a positive loyalty percentage shows as a
        // percentage, so 10 becomes "10%", after the prefix and a literal "CASHBACK".
        if (fidelity_points_loyalty_revenue_perc > 0) {
            DecimalFormat df = new DecimalFormat("###.##%");
            return C_F.fromHtml(prefixSuperCashback +
                    (multiline ? "\n" : "  ") +
                    "CASHBACK <b><big>" +
                    df.format(fidelity_points_loyalty_revenue_perc * 0.01) +
                    "</big></b>");
        } else {
            // The unit label is the regular revenue description, with its "Pti" fallback; there is
            // no loyalty-specific label.
            String fidelityDescription = getFidelityPointsRevenueDescrOrDefault();
            // The point count is cast to int, which truncates, while the euro value uses the full
            // double: 129.9 shows as "129" points but "1.3€".
            String fidelityPrice = String.valueOf((int)fidelity_points_loyalty_revenue);
            DecimalFormat df = new DecimalFormat("###.##€");
            return C_F.fromHtml(prefixSuperCashback +
                    " CASHBACK " +
                    " <b><big>" +
                    fidelityPrice +
                    "</big></b>  " +
                    fidelityDescription +
                    " =  <b><big>" +
                    df.format((double)fidelity_points_loyalty_revenue * 0.01) +
                    "</big></b>");
        }
    }
}
