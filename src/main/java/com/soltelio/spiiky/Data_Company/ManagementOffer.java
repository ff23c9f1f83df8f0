/*
 * Holds one offer's data as a serializable value object: the single constructor copies each
 * argument into the field of the same name, and the getters return those fields unchanged, with no
 * setters and no logic in between. Prices, counters, flags, texts and the User, Revision,
 * ProdOf_Location and Price references are kept as given, with no validation, rounding or
 * cross-checking. Nothing reassigns a field after construction, but the two lists are kept by
 * reference, so their contents can still change if the code that supplied them modifies them. Java
 * serialization writes all these fields, so adding, removing, renaming or retyping one changes the
 * serialized form of the class.
 */
package com.soltelio.spiiky.Data_Company;

import com.soltelio.spiiky.Data.User;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.Data_Atomic.Revision;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagementOffer implements Serializable {

    private long id;

    private String name;

    private String full_name;

    private String url;

    private int type;

    private int macro_cat;

    private int sub_type;

    private String img;

    /**
     * Stored as passed; writing this offer with Java serialization works only if the User reached
     * here is itself serializable, otherwise it fails with NotSerializableException.
     */
    private User owner;

    /**
     * The constructor keeps the caller's list reference rather than a copy, and getLocations
     * returns that same reference, so edits made through either side show up in the other; a null
     * list is stored as null.
     */
    private ArrayList<ProdOf_Location> locations;

    private int n_likes;

    private int n_comments;

    /**
     * This false default never survives construction, because the only constructor assigns likes
     * along with every other field; to change the stored value, change the constructor argument,
     * not this initializer.
     */
    private boolean likes = false;

    private boolean follows = false;

    private int expire_days;

    private int discount_type;

    private double start_price;

    /**
     * start_price, price, discount_price and discount_perc are independent doubles: nothing here
     * derives one from another, so a discount price is whatever the caller computed, even if it
     * does not match price and discount_perc.
     */
    private double price;

    private double discount_price;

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

    /**
     * Like the boolean defaults, this null is replaced by the constructor argument; the date stays
     * a plain string and is never parsed here.
     */
    private String insert_date = null;

    private int unique_clients;

    private double total_revenues;

    /**
     * Stored by reference exactly like locations, so Price objects that the caller later adds to
     * or removes from its list are seen through getPrices.
     */
    private ArrayList<Price> prices;

    private int n_downloads;

    private boolean shock;

    private boolean purchaseable;

    /**
     * Minimum and maximum arrive as two separate ints; nothing enforces min_pay_points_discount <=
     * max_pay_points_discount, so an inverted pair is stored unchanged.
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
     * A boxed Boolean, unlike the primitive flags, so it can hold null as well as true and false;
     * getSuper_cashback_allowed passes that null through.
     */
    private Boolean super_cashback_allowed;

    private String super_cashback_text;

    private Boolean loyalty_add_allowed;

    private String merchant_logo_url;

    private boolean show_retailers_list;


    /**
     * Arguments are matched purely by position, and many neighbours share a type (several ints,
     * the four prices as doubles, long runs of booleans), so swapping two of them still compiles
     * and silently stores values in the wrong fields; check the order against this signature at
     * every call site.
     */
    public ManagementOffer(long id, String name, String full_name, String url, int type, int macro_cat, int sub_type,
                           String img, User owner, ArrayList<ProdOf_Location> locations, int n_likes, int n_comments,
                           boolean likes, boolean follows, int expire_days, int discount_type, double start_price,
                           double price, double discount_price, double discount_perc, boolean share_enabled,
                           boolean shipped, boolean online, boolean delivery, boolean fidelity, double feedback,
                           int n_feedback, boolean download_multiple, Revision revision, String insert_date,
                           int unique_clients, double total_revenues, ArrayList<Price> prices, int n_downloads,
                           boolean shock, boolean purchaseable, int min_pay_points_discount, int max_pay_points_discount, int points_revenue,
                           boolean gift_card, int style, String fidelity_points_revenue_descr,
                           String fidelity_points_necessary_descr,
                           double fidelity_points_revenue_perc, String merchantId, Boolean super_cashback_allowed,
                           String super_cashback_text, Boolean loyalty_add_allowed,
                           String merchant_logo_url, boolean show_retailers_list) {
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
        this.revision = revision;
        this.insert_date = insert_date;
        this.unique_clients = unique_clients;
        this.total_revenues = total_revenues;
        this.prices = prices;
        this.n_downloads = n_downloads;
        this.shock = shock;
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
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getMacro_cat() {
        return macro_cat;
    }

    public int getSub_type() {
        return sub_type;
    }

    public String getImg() {
        return img;
    }

    public User getOwner() {
        return owner;
    }

    /**
     * Returns the stored list itself, so a caller that mutates it changes this offer's data too.
     */
    public ArrayList<ProdOf_Location> getLocations() {
        return locations;
    }

    public int getN_likes() {
        return n_likes;
    }

    public int getN_comments() {
        return n_comments;
    }

    public boolean isLikes() {
        return likes;
    }

    public boolean isFollows() {
        return follows;
    }

    public int getExpire_days() {
        return expire_days;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public double getStart_price() {
        return start_price;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public double getDiscount_perc() {
        return discount_perc;
    }

    public boolean isShare_enabled() {
        return share_enabled;
    }

    public boolean isShipped() {
        return shipped;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public boolean isFidelity() {
        return fidelity;
    }

    public double getFeedback() {
        return feedback;
    }

    public int getN_feedback() {
        return n_feedback;
    }

    public boolean isDownload_multiple() {
        return download_multiple;
    }

    public Revision getRevision() {
        return revision;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public int getUnique_clients() {
        return unique_clients;
    }

    public double getTotal_revenues() {
        return total_revenues;
    }

    public String getFull_name() {
        return full_name;
    }

    public ArrayList<Price> getPrices() {
        return prices;
    }

    public int getN_downloads() {
        return n_downloads;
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
     * May return null, so unboxing it directly, as in if (offer.getSuper_cashback_allowed()),
     * throws NullPointerException when no value was supplied; Boolean.TRUE.equals on the result
     * avoids that.
     */
    public Boolean getSuper_cashback_allowed() {
        return super_cashback_allowed;
    }

    public String getSuper_cashback_text() {
        return super_cashback_text;
    }

    /**
     * Same as the super cashback flag: a boxed Boolean that can be null, so unboxing it without a
     * check can throw NullPointerException.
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
