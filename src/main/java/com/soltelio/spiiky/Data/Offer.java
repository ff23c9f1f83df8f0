/*
 * Holds the data of one offer, filled once through a single positional constructor and then read
 * or changed through plain getters and setters. A few methods derive display values from the
 * stored fields. getOwnerID falls back to 0 when there is no owner. shouldShowUnlock combines the
 * fidelity and purchaseable flags with the coupon's own decision. getDisplayCustomPrice clamps the
 * custom price at zero. getPointsRevenueDisplay builds a points or cashback label, and both of its
 * branches fall back to the same default description as getFidelityPointsRevenueFullDescription.
 * getMerchant wraps only the merchant id in a fresh WalletMerchant, and getTrackingPageType picks
 * a tracking name from the gift-card flag.
 */
package com.soltelio.spiiky.Data;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.UseDate;
import com.soltelio.spiiky.api.data.CardType;
import com.soltelio.spiiky.api.data.WalletMerchant;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Objecto principale dell'offerta, deve avere i metodi get/set per ognuna delle sue parti.
 */

public class Offer implements Serializable {


    /**
     * OBJ FIELDS
     */
    private long id;
    private String name;
    private String full_name;
    private String url;
    private int type; //offer type
    private int macro_cat;
    private int sub_type;
    private String img;
    private User owner;
    private ArrayList<ProdOf_Location> locations; //contiene l'indirizzo del venditore
    private int n_likes;
    private int n_comments;
    /**
     * The only constructor assigns every field, so the false initializers here and on the other
     * flags never survive construction.
     */
    private boolean likes=false;
    private boolean follows=false;
    private int expire_days;
    /**
     * The value 3 makes getPointsRevenueDisplay use the "Cashback " prefix instead of "Guadagni ".
     */
    private int discount_type;
    private double start_price;
    private double price;
    private double discount_price;
    private double discount_perc;
    private boolean share_enabled=false;
    private boolean shipped=false;
    private boolean online=false;
    private boolean delivery=false;
    private boolean fidelity=false;
    private double feedback;
    private int n_feedback;
    private boolean download_multiple=false;
    private ArrayList<Price> prices;
    private String description;//descrizione breve
    private String details;//dettagli
    private int max_download_qty;
    private int n_downloads;
    private ArrayList<UseDate> useDates;
    private Contact contact;
    private boolean wait_offer_renew;
    private boolean wait_tomorrow;
    private String infos;
    private Coupon coupon; //coupon contenuto nell'offerta
    private long conversation_id;
    private String highlight_text;
    private boolean allow_in_app_reservation;
    private boolean shock;
    private String terms;
    private boolean purchaseable;
    /**
     * isPay_points_discount looks only at this minimum; the maximum is stored and read but never
     * checked.
     */
    private int min_pay_points_discount;
    private int max_pay_points_discount;
    private int points_revenue;
    private boolean gift_card;
    private int style;
    private double userPoints;
    private double userSpecialPoints;
    private double userPointsValue;
    private double userSpecialPointsValue;
    private List<OfferImage> images;
    /**
     * Zero means no custom price; a negative value still counts as set in hasCustomPrice but
     * displays as 0.
     */
    private double customPrice;
    private String fidelity_points_revenue_descr;
    private String fidelity_points_necessary_descr;
    /**
     * Held in percent units, so 12.5 means 12.5 percent; getPointsRevenueDisplay scales it by 0.01
     * before formatting.
     */
    private double fidelity_points_revenue_perc;
    private String merchantId;
    /**
     * Kept as a nullable Boolean and passed through as given, unlike loyalty_add_allowed, which
     * the constructor forces to a primitive.
     */
    private Boolean super_cashback_allowed;
    private String super_cashback_text;
    private boolean loyalty_add_allowed;
    private String merchant_logo_url;
    /**
     * isBuonoPay returns this same flag.
     */
    private boolean show_retailers_list;


    /**
     * Every argument is positional and many share a type, so swapping two neighbours compiles
     * silently; the lists are stored by reference, not copied.
     */
    public Offer(long id, String name, String full_name, String url, int type, int macro_cat,
                 int sub_type, String img, User owner, ArrayList<ProdOf_Location> locations,
                 int n_likes, int n_comments, boolean likes, boolean follows, int expire_days,
                 int discount_type, double start_price, double price, double discount_price,
                 double discount_perc, boolean share_enabled, boolean shipped, boolean online,
                 boolean delivery, boolean fidelity, double feedback, int n_feedback,
                 boolean download_multiple, ArrayList<Price> prices, String description,
                 String details, String infos, int max_download_qty, int n_downloads,
                 ArrayList<UseDate> useDates, Contact contact, boolean wait_offer_renew,
                 boolean wait_tomorrow, Coupon coupon, long conversation_id, String highlight_text,
                 boolean allow_in_app_reservation, boolean shock, String terms,
                 boolean purchaseable, int min_pay_points_discount, int max_pay_points_discount,
                 int points_revenue, boolean gift_card, int style, double userPoints,
                 double userSpecialPoints, double userPointsValue, double userSpecialPointsValue,
                 List<OfferImage> images, double customPrice, String points_revenue_descr_aggregation,
                 String fidelity_points_necessary_descr_aggregation, double fidelity_points_revenue_perc_aggregation, String merchant_id_aggregation,
                 Boolean super_cashback_allowed_aggregation, String super_cashback_text_aggregation, Boolean loyalty_add_allowed_aggregation, String merchant_logo_aggregation,
                 boolean show_retailers_list) {
        this.id = id;
        this.name = name;
        this.full_name = full_name;
        this.url = url;
        this.type = type;
        this.macro_cat = macro_cat;
        this.sub_type = sub_type;
        this.img = img;
        this.owner = owner;
        this.locations = locations;
        this.n_likes = n_likes;
        this.n_comments = n_comments;
        this.likes = likes;
        this.follows = follows;
        this.expire_days = expire_days;
        this.discount_type = discount_type;
        this.start_price = start_price;
        this.price = price;
        this.discount_price = discount_price;
        this.discount_perc = discount_perc;
        this.share_enabled = share_enabled;
        this.shipped = shipped;
        this.online = online;
        this.delivery = delivery;
        this.fidelity = fidelity;
        this.feedback = feedback;
        this.n_feedback = n_feedback;
        this.download_multiple = download_multiple;
        this.prices = prices;
        this.description = description;
        this.details = details;
        this.infos = infos;
        this.max_download_qty = max_download_qty;
        this.n_downloads = n_downloads;
        this.useDates = useDates;
        this.contact = contact;
        this.wait_offer_renew = wait_offer_renew;
        this.wait_tomorrow = wait_tomorrow;
        this.coupon = coupon;
        this.conversation_id = conversation_id;
        this.highlight_text = highlight_text;
        this.allow_in_app_reservation = allow_in_app_reservation;
        this.shock = shock;
        this.terms = terms;
        this.purchaseable = purchaseable;
        this.min_pay_points_discount = min_pay_points_discount;
        this.max_pay_points_discount = max_pay_points_discount;
        this.points_revenue = points_revenue;
        this.gift_card = gift_card;
        this.style = style;
        this.userPoints = userPoints;
        this.userSpecialPoints = userSpecialPoints;
        this.userPointsValue = userPointsValue;
        this.userSpecialPointsValue = userSpecialPointsValue;
        this.images = images;
        this.customPrice = customPrice;
        // The parameters with the _aggregation suffix map onto the fidelity, merchant, cashback,
        // loyalty and logo fields under different names.
        this.fidelity_points_revenue_descr = points_revenue_descr_aggregation;
        this.fidelity_points_necessary_descr = fidelity_points_necessary_descr_aggregation;
        this.fidelity_points_revenue_perc = fidelity_points_revenue_perc_aggregation;
        this.merchantId = merchant_id_aggregation;
        this.super_cashback_allowed = super_cashback_allowed_aggregation;
        this.super_cashback_text = super_cashback_text_aggregation;
        // A null loyalty value becomes false here, so the field is never null after construction.
        this.loyalty_add_allowed = loyalty_add_allowed_aggregation != null && loyalty_add_allowed_aggregation;
        this.merchant_logo_url = merchant_logo_aggregation;
        this.show_retailers_list = show_retailers_list;
    }

    public WalletMerchant getMerchant() {
        // Builds a new WalletMerchant on every call, carrying only merchantId and CardType.Unknown
        // with every other argument null, so setMerchantId changes what later calls return.
        return new WalletMerchant(merchantId, null, null, null, null, null, CardType.Unknown, null, null, null);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMacro_cat() {
        return macro_cat;
    }

    public void setMacro_cat(int macro_cat) {
        this.macro_cat = macro_cat;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this offer; the same
     * holds for getPrices, getUseDates and getImages.
     */
    public ArrayList<ProdOf_Location> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<ProdOf_Location> locations) {
        this.locations = locations;
    }

    public int getN_likes() {
        return n_likes;
    }

    public void setN_likes(int n_likes) {
        this.n_likes = n_likes;
    }

    public int getN_comments() {
        return n_comments;
    }

    public void setN_comments(int n_comments) {
        this.n_comments = n_comments;
    }

    public boolean isLikes() {
        return likes;
    }

    public void setLikes(boolean likes) {
        this.likes = likes;
    }

    public boolean isFollows() {
        return follows;
    }

    public void setFollows(boolean follows) {
        this.follows = follows;
    }

    public int getExpire_days() {
        return expire_days;
    }

    public void setExpire_days(int expire_days) {
        this.expire_days = expire_days;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public double getStart_price() {
        return start_price;
    }

    public void setStart_price(double start_price) {
        this.start_price = start_price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public double getDiscount_perc() {
        return discount_perc;
    }

    public void setDiscount_perc(double discount_perc) {
        this.discount_perc = discount_perc;
    }

    public boolean isShare_enabled() {
        return share_enabled;
    }

    public void setShare_enabled(boolean share_enabled) {
        this.share_enabled = share_enabled;
    }

    public boolean isShipped() {
        return shipped;
    }

    public void setShipped(boolean shipped) {
        this.shipped = shipped;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isFidelity() {
        return fidelity;
    }

    public void setFidelity(boolean fidelity) {
        this.fidelity = fidelity;
    }

    public double getFeedback() {
        return feedback;
    }

    public void setFeedback(double feedback) {
        this.feedback = feedback;
    }

    public int getN_feedback() {
        return n_feedback;
    }

    public void setN_feedback(int n_feedback) {
        this.n_feedback = n_feedback;
    }

    public boolean isDownload_multiple() {
        return download_multiple;
    }

    public void setDownload_multiple(boolean download_multiple) {
        this.download_multiple = download_multiple;
    }

    public ArrayList<Price> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<Price> prices) {
        this.prices = prices;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getMax_download_qty() {
        return max_download_qty;
    }

    public void setMax_download_qty(int max_download_qty) {
        this.max_download_qty = max_download_qty;
    }

    public int getN_downloads() {
        return n_downloads;
    }

    public void setN_downloads(int n_downloads) {
        this.n_downloads = n_downloads;
    }

    public ArrayList<UseDate> getUseDates() {
        return useDates;
    }

    public void setUseDates(ArrayList<UseDate> useDates) {
        this.useDates = useDates;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isWait_offer_renew() {
        return wait_offer_renew;
    }

    public void setWait_offer_renew(boolean wait_offer_renew) {
        this.wait_offer_renew = wait_offer_renew;
    }

    public boolean isWait_tomorrow() {
        return wait_tomorrow;
    }

    public void setWait_tomorrow(boolean wait_tomorrow) {
        this.wait_tomorrow = wait_tomorrow;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(long conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getHighlight_text() {
        return highlight_text;
    }

    public void setHighlight_text(String highlight_text) {
        this.highlight_text = highlight_text;
    }

    public boolean isAllow_in_app_reservation() {
        return allow_in_app_reservation;
    }

    public void setAllow_in_app_reservation(boolean allow_in_app_reservation) {
        this.allow_in_app_reservation = allow_in_app_reservation;
    }

    public boolean isShock() {
        return shock;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public long getOwnerID(){
        // Returns 0 when owner is null, so a caller cannot tell a missing owner from an owner
        // whose id is 0.
        return (owner != null)?owner.getUser_id():0;
    }

    public String getTerms() {
        return terms;
    }

    public boolean isPurchaseable() {
        return purchaseable;
    }

    public void setPurchaseable(boolean purchaseable) {
        this.purchaseable = purchaseable;
    }

    public boolean isPay_points_discount() {
        // Only a positive minimum enables this; with min 0 and max 500 it returns false.
        return min_pay_points_discount > 0;
    }

    public int getMin_pay_points_discount() {
        return min_pay_points_discount;
    }

    public void setMin_pay_points_discount(int min_pay_points_discount) {
        this.min_pay_points_discount = min_pay_points_discount;
    }

    public int getMax_pay_points_discount() {
        return max_pay_points_discount;
    }

    public int getPoints_revenue() {
        return points_revenue;
    }

    public void setPoints_revenue(int points_revenue) {
        this.points_revenue = points_revenue;
    }

    public boolean isGift_card() {
        return gift_card;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public double getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(double userPoints) {
        this.userPoints = userPoints;
    }

    public double getUserSpecialPoints() {
        return userSpecialPoints;
    }

    public void setUserSpecialPoints(double userSpecialPoints) {
        this.userSpecialPoints = userSpecialPoints;
    }

    public double getUserPointsValue() {
        return userPointsValue;
    }

    public double getUserSpecialPointsValue() {
        return userSpecialPointsValue;
    }

    public List<OfferImage> getImages() {
        return images;
    }

    public double getCustomPrice() {
        return customPrice;
    }

    public String getFidelity_points_revenue_descr() {
        return fidelity_points_revenue_descr;
    }

    public String getFidelity_points_necessary_descr() {
        return fidelity_points_necessary_descr;
    }

    public String getFidelityPointsNecessaryDescrOrDefault() {
        // Replaces only null with "Pti"; an empty or blank description is returned as it is,
        // unlike getFidelityPointsRevenueDescrOrDefault.
        return (fidelity_points_necessary_descr == null) ? "Pti" : fidelity_points_necessary_descr;
    }

    public String getFidelityPointsRevenueDescrOrDefault() {
        // Null, empty and whitespace-only descriptions all fall back to "Pti".
        return Strings.isEmptyOrWhitespace(fidelity_points_revenue_descr) ? "Pti" : fidelity_points_revenue_descr;
    }

    public double getFidelity_points_revenue_perc() {
        return fidelity_points_revenue_perc;
    }

    public boolean shouldShowUnlock() {
        // Needs all three conditions. Because of short-circuiting, coupon.shouldShowUnlock() is
        // never called when the offer is fidelity or purchaseable or has no coupon.
        return !isFidelity() && !isPurchaseable() && (coupon != null && coupon.shouldShowUnlock());
    }

    public boolean cannotShowUnlock() {
        return !shouldShowUnlock();
    }

    public boolean hasCustomPrice(){
        // Any non-zero value counts, negative ones included.
        return this.customPrice != 0;
    }

    public double getDisplayCustomPrice() {
        // Clamps negatives to zero: -3.0 gives 0.0, and 9.9 stays 9.9.
        return Math.max(0, this.customPrice);
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public Boolean getSuper_cashback_allowed() {
        return super_cashback_allowed;
    }

    public void setSuper_cashback_allowed(Boolean super_cashback_allowed) {
        this.super_cashback_allowed = super_cashback_allowed;
    }

    public String getSuper_cashback_text() {
        return super_cashback_text;
    }

    public void setSuper_cashback_text(String super_cashback_text) {
        this.super_cashback_text = super_cashback_text;
    }

    public boolean getLoyalty_add_allowed() {
        return loyalty_add_allowed;
    }

    public void setLoyalty_add_allowed(Boolean loyalty_add_allowed) {
        // The argument is unboxed into a primitive field, so it must not be null; a null would
        // throw NullPointerException.
        this.loyalty_add_allowed = loyalty_add_allowed;
    }

    public String getMerchant_logo_url() {
        return merchant_logo_url;
    }

    public void setMerchant_logo_url(String merchant_logo_url) {
        this.merchant_logo_url = merchant_logo_url;
    }

    public String getFidelityPointsRevenueFullDescription() {
        // Uses the integer points_revenue, not the percentage; with 50 points and a blank
        // description it gives "50 Pti".
        return String.valueOf(this.points_revenue) + " " + this.getFidelityPointsRevenueDescrOrDefault();
    }

    public CharSequence getPointsRevenueDisplay() {
        // Defaults to the title form, which adds the "Cashback " or "Guadagni " prefix.
        return getPointsRevenueDisplay(true);
    }

    /**
     * Builds the label in two steps: an optional prefix chosen by isTitleLabel and discount type,
     * then either a percentage or a points count.
     */
    public CharSequence getPointsRevenueDisplay(boolean isTitleLabel) {
        // discount type 3 is shown as cashback
        String amount = isTitleLabel ?
                this.getDiscount_type() == 3
                        ? "Cashback "
                        : "Guadagni "
                : "";
        // The percentage branch wins whenever the percentage is positive; zero or a negative value
        // falls through to the integer points count.
        if (this.fidelity_points_revenue_perc > 0) {
            // A new formatter is built on each call and uses the default locale's symbols, so the
            // decimal separator follows the device; at most two fraction digits are kept.
            DecimalFormat myFormatter = new DecimalFormat("###.##%");
            // The % pattern multiplies by 100 when formatting, so scaling by 0.01 first keeps the
            // stored number: 12.5 becomes 0.125 and prints as "12.5%".
            amount += myFormatter.format(this.fidelity_points_revenue_perc * 0.01);
            // With discount type 3, a title label, 12.5 percent and no description, the result is
            // "Cashback 12.5% in Pti"; without the title label it is "12.5% Pti".
            amount += " " + (isTitleLabel ? "in " : "") + this.getFidelityPointsRevenueDescrOrDefault();
        } else {
            // With points_revenue 50 and a title label, the result is "Guadagni 50 Pti"; without
            // the title label it is "50 Pti".
            amount += this.getFidelityPointsRevenueFullDescription();
        }
        return amount;
    }

    public boolean isShow_retailers_list() {
        return show_retailers_list;
    }

    public void setShow_retailers_list(boolean show_retailers_list) {
        this.show_retailers_list = show_retailers_list;
    }

    public boolean isBuonoPay() {
        // Reads the same flag as isShow_retailers_list, so the two always agree.
        return show_retailers_list;
    }

    public String getTrackingPageType() {
        // Gift cards give "offerta_card"; every other offer gives "offerta_coupon".
        return this.isGift_card() ? "offerta_card" : "offerta_coupon";
    }
}
