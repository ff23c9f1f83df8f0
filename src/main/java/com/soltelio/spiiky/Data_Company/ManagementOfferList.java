/*
 * Holds the same offer data as ManagementOffer minus full_name, unique_clients, total_revenues,
 * prices and n_downloads, and is likewise Serializable, with one constructor that stores its
 * arguments and getters that return the stored fields. There are no setters and no computations;
 * counters, prices, flags and texts come out exactly as they went in. The owner, revision and
 * locations list are stored by reference, so the list contents stay shared with whoever built the
 * object.
 */
package com.soltelio.spiiky.Data_Company;

import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.Revision;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagementOfferList implements Serializable {

    private long id;

    private String name;

    private String url;

    private int type;

    private int macro_cat;

    private int sub_type;

    private String img;

    /**
     * Serializing this object works only if the referenced User, and likewise the Revision and
     * each ProdOf_Location, are serializable too.
     */
    private User owner;

    /**
     * The caller's list reference is kept, not copied, and getLocations hands back the same
     * reference, so changes made on either side are visible on the other; a null list is kept as
     * null.
     */
    private ArrayList<ProdOf_Location> locations;

    private int n_likes;

    private int n_comments;

    /**
     * The constructor assigns this field from its likes argument, so the false initializer is
     * always overwritten; the same holds for follows, share_enabled, shipped, online, delivery,
     * fidelity, download_multiple and the null on insert_date.
     */
    private boolean likes = false;

    private boolean follows = false;

    private int expire_days;

    private int discount_type;

    private double start_price;

    private double price;

    private double discount_price;

    /**
     * start_price, price, discount_price and discount_perc are separate inputs; no code here
     * computes or checks one from another, so inconsistent values are stored as given.
     */
    private double discount_perc;

    private boolean share_enabled = false;

    private boolean shipped = false;

    private boolean online = false;

    private boolean delivery = false;

    private boolean fidelity = false;

    private double feedback;

    private int n_feedback;

    private boolean download_multiple = false;

    private Revision revision;

    private String insert_date = null;

    private boolean shock;

    private boolean purchaseable;

    /**
     * The two bounds are independent ints with no ordering check, so a maximum below the minimum
     * is accepted.
     */
    private int min_pay_points_discount;

    private int max_pay_points_discount;

    private int points_revenue;

    private boolean gift_card;

    private int style;

    private String fidelity_points_revenue_descr;

    private String fidelity_points_necessary_descr;

    private double fidelity_points_revenue_perc;

    private String merchantId;

    /**
     * A nullable Boolean: besides true and false it can carry null, which the getter returns
     * unchanged.
     */
    private Boolean super_cashback_allowed;

    private String super_cashback_text;

    private Boolean loyalty_add_allowed;

    private String merchant_logo_url;

    private boolean show_retailers_list;


    /**
     * Positional constructor with long runs of same-typed parameters (ints for categories and
     * points, doubles for prices, booleans for flags), so a swapped pair compiles and lands in the
     * wrong fields; purchaseable comes right after insert_date here, an order that differs from
     * ManagementOffer's constructor, so arguments cannot be copied across unchanged.
     */
    public ManagementOfferList(long id, String name, String url, int type, int macro_cat, int sub_type, String img,
                               User owner, ArrayList<ProdOf_Location> locations, int n_likes, int n_comments,
                               boolean likes, boolean follows, int expire_days, int discount_type, double start_price,
                               double price, double discount_price, double discount_perc, boolean share_enabled,
                               boolean shipped, boolean online, boolean delivery, boolean fidelity, double feedback,
                               int n_feedback, boolean download_multiple, Revision revision, String insert_date,
                               boolean purchaseable, int min_pay_points_discount, int max_pay_points_discount, int points_revenue, boolean gift_card,
                               int style, String fidelity_points_revenue_descr, String fidelity_points_necessary_descr,
                               double fidelity_points_revenue_perc, String merchantId, Boolean super_cashback_allowed,
                               String super_cashback_text, Boolean loyalty_add_allowed, String merchant_logo_url,
                               boolean show_retailers_list) {
        this.id = id;
        this.name = name;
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
        this.revision = revision;
        this.insert_date = insert_date;
        this.purchaseable = purchaseable;
        this.min_pay_points_discount = min_pay_points_discount;
        this.max_pay_points_discount = max_pay_points_discount;
        this.points_revenue = points_revenue;
        this.gift_card = gift_card;
        this.style = style;
        this.fidelity_points_revenue_descr = fidelity_points_revenue_descr;
        this.fidelity_points_necessary_descr = fidelity_points_necessary_descr;
        this.fidelity_points_revenue_perc = fidelity_points_revenue_perc;
        this.merchantId = merchantId;
        this.super_cashback_allowed = super_cashback_allowed;
        this.super_cashback_text = super_cashback_text;
        this.loyalty_add_allowed = loyalty_add_allowed;
        this.merchant_logo_url = merchant_logo_url;
        this.show_retailers_list = show_retailers_list;
    }


    // GET METHODS

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public int getType() {
        return this.type;
    }

    public int getMacro_cat() {
        return this.macro_cat;
    }

    public int getSub_type() {
        return this.sub_type;
    }

    public String getImg() {
        return this.img;
    }

    public User getOwner() {
        return this.owner;
    }

    /**
     * Returns the live stored list, not a copy.
     */
    public ArrayList<ProdOf_Location> getLocations() {
        return this.locations;
    }

    public int getN_likes() {
        return this.n_likes;
    }

    public int getN_comments() {
        return this.n_comments;
    }

    public boolean isLikes() {
        return this.likes;
    }

    public boolean isFollows() {
        return this.follows;
    }

    public int getExpire_days() {
        return this.expire_days;
    }

    public int getDiscount_type() {
        return this.discount_type;
    }

    public double getStart_price() {
        return this.start_price;
    }

    public double getPrice() {
        return this.price;
    }

    public double getDiscount_price() {
        return this.discount_price;
    }

    public double getDiscount_perc() {
        return this.discount_perc;
    }

    public boolean isShare_enabled() {
        return this.share_enabled;
    }

    public boolean isShipped() {
        return this.shipped;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isDelivery() {
        return this.delivery;
    }

    public boolean isFidelity() {
        return this.fidelity;
    }

    public double getFeedback() {
        return this.feedback;
    }

    public int getN_feedback() {
        return this.n_feedback;
    }

    public boolean isDownload_multiple() {
        return this.download_multiple;
    }

    public Revision getRevision() {
        return this.revision;
    }

    /**
     * Returns the date text exactly as it was passed in; callers must parse it themselves if they
     * need a date value.
     */
    public String getInsert_date() {
        return this.insert_date;
    }

    public boolean isShock() {
        return shock;
    }

    public boolean isPurchaseable() {
        return purchaseable;
    }

    public int getMin_pay_points_discount() {
        return min_pay_points_discount;
    }

    public int getMax_pay_points_discount() {
        return max_pay_points_discount;
    }

    public int getPoints_revenue() {
        return points_revenue;
    }

    public boolean isGift_card() {
        return gift_card;
    }

    public int getStyle() {
        return style;
    }

    public String getFidelity_points_revenue_descr() {
        return fidelity_points_revenue_descr;
    }

    public String getFidelity_points_necessary_descr() {
        return fidelity_points_necessary_descr;
    }

    public double getFidelity_points_revenue_perc() {
        return fidelity_points_revenue_perc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Can return null; auto-unboxing it in a condition throws NullPointerException, so test it
     * with Boolean.TRUE.equals or a null check.
     */
    public Boolean getSuper_cashback_allowed() {
        return super_cashback_allowed;
    }

    public String getSuper_cashback_text() {
        return super_cashback_text;
    }

    /**
     * The same null rule as getSuper_cashback_allowed applies to this boxed flag.
     */
    public Boolean getLoyalty_add_allowed() {
        return loyalty_add_allowed;
    }

    public String getMerchant_logo_url() {
        return merchant_logo_url;
    }

    public boolean isShow_retailers_list() {
        return show_retailers_list;
    }

}
