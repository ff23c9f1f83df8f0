/*
 * Holds one offer as a serializable record: plain accessors over its fields, plus derived display
 * text and button-visibility rules for the UI to query. Display helpers turn the stored name,
 * owner, first location, price fields and loyalty-point fields into text, falling back to literals
 * such as "Online" and "Pti" when data is missing. The shouldShow* methods combine the offer's own
 * flags (fidelity, purchaseable, gift card) with the optional Coupon. Several of them build on one
 * another, so changing one can change what others return. Click tracking data is exposed through
 * the ClickTracking interface.
 */
package com.soltelio.spiiky.Data;

import android.content.Context;
import android.text.Spanned;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.ProdOf_Location;
import com.soltelio.spiiky.R;
import com.soltelio.spiiky.api.data.ClickTracking;
import com.soltelio.spiiky.api.data.Tracking;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class List_Offer implements Serializable, ClickTracking {

    /**
     * Wraps an image address in its own object. It implements Serializable because it is a field
     * of a Serializable class, and Java serialization fails on a non-serializable field value.
     */
    public static class Url implements Serializable{
        public String url;
    }

    private long id;
    private String name;
    private String url;
    private int type;
    private int macro_cat;
    private int sub_type;
    private String imgUrl;
    /**
     * Optional image holder that takes priority over imgUrl in getImgUrl when its url is not
     * blank. The full constructor never sets it, so it stays null until setImg or a direct
     * assignment.
     */
    public Url img;
    private com.soltelio.spiiky.Data.User owner;
    /**
     * Backs both getLocations and getCities, so either pair of accessors reads and replaces the
     * same list. The display methods only look at its first element.
     */
    private ArrayList<ProdOf_Location> cities;
    private int n_likes;
    private int n_comments;
    private boolean likes = false;
    private boolean follows = false;
    private int expire_days;
    private int discount_type;
    private double start_price;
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
    private Coupon coupon;
    private int fidelity_points_necessary;
    /**
     * Starts at -1 for objects built with the no-argument constructor; the full constructor
     * overwrites it with whatever it is given.
     */
    private long conversation_id = -1;
    private Contact contact;
    private boolean shock;
    private boolean purchaseable;
    private int min_pay_points_discount;
    private int max_pay_points_discount;
    private int fidelity_points_revenue;
    private boolean gift_card;
    private int style;
    private double custom_price;
    private String merchantId;

    /**
     * These boxed Booleans can be null as well as true or false, so callers must check for null
     * before unboxing them into a boolean.
     */
    private Boolean super_cashback_allowed;
    private String super_cashback_text;
    private Boolean loyalty_add_allowed;
    private String merchant_logo_url;
    private boolean show_retailers_list;

    private double fidelity_points_revenue_perc;
    private String fidelity_points_necessary_descr;
    private String fidelity_points_revenue_descr;
    /**
     * Returned by getClickTracking for the ClickTracking interface; like img, neither constructor
     * sets it.
     */
    public Tracking click_tracking;

    @Override
    public Tracking getClickTracking() {
        return click_tracking;
    }

    public List_Offer(){
    }

    /**
     * Copies every argument straight into its field, with no validation and no copying of the
     * list. img and click_tracking are left null.
     */
    public List_Offer(long id, String name, String url, int type, int macro_cat, int sub_type, String imgUrl, User owner, ArrayList<ProdOf_Location> cities, int n_likes, int n_comments, boolean likes, boolean follows, int expire_days, int discount_type, double start_price, double price, double discount_price, double discount_perc, boolean share_enabled, boolean shipped, boolean online, boolean delivery, boolean fidelity, double feedback, int n_feedback, boolean download_multiple, Coupon coupon, int fidelity_points_necessary, long conversation_id, Contact contact, boolean shock, boolean purchaseable, int min_pay_points_discount, int max_pay_points_discount, int fidelity_points_revenue, boolean gift_card, int style, double custom_price, String fidelity_points_revenue_descr, String fidelity_points_necessary_descr, double fidelity_points_revenue_perc, String merchantId, Boolean super_cashback_allowed, String super_cashback_text, Boolean loyalty_add_allowed, String merchant_logo_url, boolean show_retailers_list) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
        this.macro_cat = macro_cat;
        this.sub_type = sub_type;
        this.imgUrl = imgUrl;
        this.owner = owner;
        this.cities = cities;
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
        this.coupon = coupon;
        this.fidelity_points_necessary = fidelity_points_necessary;
        this.conversation_id = conversation_id;
        this.contact = contact;
        this.shock = shock;
        this.purchaseable = purchaseable;
        this.min_pay_points_discount = min_pay_points_discount;
        this.max_pay_points_discount = max_pay_points_discount;
        this.fidelity_points_revenue = fidelity_points_revenue;
        this.gift_card = gift_card;
        this.style = style;
        this.custom_price = custom_price;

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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {   return name;   }

    /**
     * The stored name is converted through C_F.fromHtml and then taken as plain text. With
     * capitalize set and non-blank text, the whole string is lowercased under Italian locale rules
     * and only the first character is uppercased, so "PIZZA MARGHERITA" becomes "Pizza
     * margherita". Blank or whitespace-only text is returned unchanged.
     */
    public CharSequence getDisplayName(boolean capitalize) {
        String name = C_F.fromHtml(this.name).toString();

        if (capitalize && !Strings.isEmptyOrWhitespace(name)) {
            StringBuilder builder = new StringBuilder(name.toLowerCase(Locale.ITALY));

            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));

            name = builder.toString();
        }

        return name;
    }

    public CharSequence getDisplayName() {
        return getDisplayName(false);
    }

    /**
     * Returns null, not an empty string, when there is no owner.
     */
    public CharSequence getDisplayOwner() {
        return owner == null ? null : C_F.fromHtml(owner.name);
    }

    /**
     * Reads only the first location and never consults the owner. It returns that location's
     * converted name, or the literal "Online" when the list is null, empty or starts with a null
     * entry.
     */
    public CharSequence getDisplayAddressOrOwner() {
        return getLocations() == null || getLocations().isEmpty() || getLocations().get(0) == null ?
                "Online" :
                C_F.fromHtml(getLocations().get(0).getName());
    }

    /**
     * Uses the same first-location checks as getDisplayAddressOrOwner. A gift card returns just
     * the converted location name. Any other offer joins it with the owner text as "location -
     * owner", and that concatenation yields a plain String, dropping any spans the conversion
     * produced.
     */
    public CharSequence getDisplayAddressAndOwner() {
        if (getLocations() != null && !getLocations().isEmpty() && getLocations().get(0) != null){
            Spanned name = C_F.fromHtml(getLocations().get(0).getName());
            return isGiftCard()? name : name + " - " + getDisplayOwner();
        }

        return "Online";
    }

    public void setName(String name) {      this.name = name;   }

    public String getUrl() {     return url;   }

    public void setUrl(String url) {   this.url = url;   }

    public int getType() {  return type;   }

    public void setType(int type) {     this.type = type;   }

    public int getMacro_cat() { return macro_cat;   }

    public void setMacro_cat(int macro_cat) {  this.macro_cat = macro_cat;   }

    public int getSub_type() {  return sub_type;  }

    public void setSub_type(int sub_type) {  this.sub_type = sub_type;   }

    /**
     * Prefers the url inside img when img exists and that url is not blank; otherwise it falls
     * back to the flat imgUrl field, which may itself be null.
     */
    public String getImgUrl() {
        return img != null && !Strings.isEmptyOrWhitespace(img.url) ? img.url : imgUrl;
    }

    public void setImgUrl(String imgUrl) {    this.imgUrl = imgUrl;   }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public ArrayList<ProdOf_Location> getLocations() {
        return cities;
    }

    public void setLocations(ArrayList<ProdOf_Location> cities) {
        this.cities = cities;
    }

    public ArrayList<ProdOf_Location> getCities() {
        return cities;
    }

    public void setCities(ArrayList<ProdOf_Location> cities) {
        this.cities = cities;
    }

    public int getN_likes() {  return n_likes;   }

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

    public double getPrice() {   return price;  }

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

    public Coupon getCoupon() {       return coupon;   }

    public void setCoupon(Coupon coupon) {  this.coupon = coupon;   }

    public int getFidelity_points_necessary() {    return fidelity_points_necessary;   }

    public void setFidelity_points_necessary(int fidelity_points_necessary) {  this.fidelity_points_necessary = fidelity_points_necessary;  }

    public long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(long conversation_id) {
        this.conversation_id = conversation_id;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isShock() {
        return shock;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public boolean isPurchaseable() {
        return purchaseable;
    }

    public void setPurchaseable(boolean purchaseable) {
        this.purchaseable = purchaseable;
    }

    /**
     * Derived rather than stored: true only when min_pay_points_discount is positive, and
     * max_pay_points_discount plays no part.
     */
    public boolean isPay_points_discount() {
        return min_pay_points_discount > 0;
    }

    public int getMin_pay_points_discount() {
        return min_pay_points_discount;
    }

    public int getMax_pay_points_discount() {
        return max_pay_points_discount;
    }

    public boolean isGiftCard() { return gift_card;  }


    public int getFidelity_points_revenue() {    return fidelity_points_revenue;   }

    public void setFidelity_points_revenue(int fidelity_points_revenue) {    this.fidelity_points_revenue = fidelity_points_revenue;   }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public double getCustom_price() {
        return custom_price;
    }

    public void setCustom_price(double custom_price) {
        this.custom_price = custom_price;
    }

    public String getFidelity_points_revenue_descr() {
        return fidelity_points_revenue_descr;
    }

    public String getFidelity_points_necessary_descr() {
        return fidelity_points_necessary_descr;
    }

    /**
     * Falls back to the literal "Pti" when the stored description is empty or only whitespace; the
     * revenue variant below follows the same rule.
     */
    public String getFidelityPointsNecessaryDescrOrDefault() {
        return Strings.isEmptyOrWhitespace(fidelity_points_necessary_descr) ? "Pti" : fidelity_points_necessary_descr;
    }

    public String getFidelityPointsRevenueDescrOrDefault() {
        return Strings.isEmptyOrWhitespace(fidelity_points_revenue_descr) ? "Pti" : fidelity_points_revenue_descr;
    }

    /**
     * Joins the revenue point count and its description with one space; for example, 50 with a
     * blank description gives "50 Pti".
     */
    public String getFidelityPointsRevenueFullDescription(){
        return getFidelity_points_revenue() + " " +getFidelityPointsRevenueDescrOrDefault();
    }

    public String getFidelityPointsNecessaryFullDescription(){
        return getFidelity_points_necessary() + " " +getFidelityPointsNecessaryDescrOrDefault();
    }

    public void setImg(Url img) {   this.img = img;  }

    /**
     * True only when there is a coupon, it is marked used, and its feedback value is exactly -1 or
     * 0. Any other feedback value hides the review prompt.
     */
    public boolean shouldShowReview() {
        return coupon != null && coupon.isUsed() && (coupon.getFeedback() == -1 || coupon.getFeedback() == 0);
    }

    public CharSequence getDisplayPrice(){
        return getDisplayPrice(false);
    }

    /**
     * Checks three price sources in a fixed order and returns the first that is positive: price
     * (rounded or not, per round), then discount_perc truncated to a whole percent, then
     * discount_price as a negative amount. For example, price 0 and discount_perc 15.7 give
     * "-15%". When all three are zero or negative, the result is an empty string.
     */
    @Nullable
    public CharSequence getDisplayPrice(boolean round){
        if(getPrice() > 0){
            return round ? C_F.getRoundedPriceString(this.getPrice()) : C_F.getPriceString(this.getPrice());
        }
        else if(getDiscount_perc() > 0){
            return "-" + (int) this.getDiscount_perc()+"%";
        }
        else if(getDiscount_price() > 0){
            return "-" + C_F.getPriceString(this.getDiscount_price());
        }
        else
            return "";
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

    public Boolean getLoyalty_add_allowed() {
        return loyalty_add_allowed;
    }

    public void setLoyalty_add_allowed(Boolean loyalty_add_allowed) {
        this.loyalty_add_allowed = loyalty_add_allowed;
    }

    public String getMerchant_logo_url() {
        return merchant_logo_url;
    }

    public void setMerchant_logo_url(String merchant_logo_url) {
        this.merchant_logo_url = merchant_logo_url;
    }

    public boolean isShow_retailers_list() {
        return show_retailers_list;
    }

    public void setShow_retailers_list(boolean show_retailers_list) {
        this.show_retailers_list = show_retailers_list;
    }

    public double getFidelity_points_revenue_perc() {
        return fidelity_points_revenue_perc;
    }

    /**
     * True when either form of revenue is positive; getDisplayUnlock uses this to choose between
     * its two string resources.
     */
    public boolean hasRevenue(){ return fidelity_points_revenue_perc > 0 || fidelity_points_revenue > 0;  }

    public CharSequence getPointsRevenueDisplay(){
        return getPointsRevenueDisplay(true);
    }

    /**
     * A positive percentage wins over the point count. It is multiplied by 0.01 because
     * DecimalFormat's % pattern multiplies by 100 again, so 12.5 becomes 0.125 and is shown as
     * 12.5%, with at most two decimals and the default locale's separator. Otherwise the point
     * count and its description are shown. The "Cashback " prefix is added only when the flag is
     * true.
     */
    public CharSequence getPointsRevenueDisplay(boolean shouldStartWithCashback){
        if(fidelity_points_revenue_perc > 0){
            DecimalFormat df = new DecimalFormat("###.##%");
            return (shouldStartWithCashback? "Cashback " : "") + df.format(fidelity_points_revenue_perc * 0.01);
        }else {
            return (shouldStartWithCashback ? "Cashback " : "") + getFidelityPointsRevenueFullDescription();
        }
    }

    public boolean shouldShowOnlyCashback(){
        // True for a gift card that needs zero or fewer fidelity points, or for any offer whose
        // discount_type equals 3, whatever its other fields.
        return (isGiftCard() && getFidelity_points_necessary() <= 0) || getDiscount_type() == 3;
    }

    /**
     * Requires an explicit false argument, since both null and true make it return false. It also
     * needs a coupon that reports itself mark-usable.
     */
    public boolean shouldShowBtnMarkUsed(@Nullable Boolean should_show_view_coupon) {
        return (should_show_view_coupon != null && !should_show_view_coupon)
                && coupon != null && coupon.isMark_usable();
    }

    public boolean shouldShowBtnMarkUsed() {
        return shouldShowBtnMarkUsed(null);
    }

    /**
     * Calls the no-argument overload of shouldShowBtnMarkUsed, and is itself read by
     * shouldShowOpenPdfOrLink, so a change here also shifts when the PDF or link option appears.
     */
    public boolean shouldShowViewCoupon() {
        return !shouldShowBtnMarkUsed() && !isPurchaseable() && !isFidelity();
    }

    /**
     * Shown only for a coupon that is not yet paid and has a non-blank pay url.
     */
    public boolean shouldShowPayButton() {
        return coupon != null && !coupon.isPaid() && !Strings.isEmptyOrWhitespace(coupon.getPay_url());
    }

    /**
     * Unlike shouldShowBtnMarkUsed, a null argument counts the same as false here. The no-argument
     * overload therefore depends only on the coupon being present and extendable.
     */
    public boolean shouldShowExtendCoupon(@Nullable Boolean should_show_btn_mark_used_and_view_coupon){
        return (should_show_btn_mark_used_and_view_coupon == null || !should_show_btn_mark_used_and_view_coupon)
                && coupon != null && coupon.isExtendable();
    }

    public boolean shouldShowExtendCoupon(){
        return shouldShowExtendCoupon(null);
    }

    public boolean shouldShowDeleteCoupon(){
        return coupon != null && coupon.isRemovable();
    }

    /**
     * Needs a printable coupon with at least one non-blank address (download_url or view_url), and
     * is suppressed whenever shouldShowViewCoupon is true.
     */
    public boolean shouldShowOpenPdfOrLink(){
        return coupon != null
                && coupon.isPrintable()
                && (!Strings.isEmptyOrWhitespace(coupon.getDownload_url()) || !Strings.isEmptyOrWhitespace(coupon.view_url))
                && !shouldShowViewCoupon();
    }

    /**
     * Fidelity or purchaseable offers never show unlock. Otherwise the decision is delegated to
     * the coupon, and with no coupon the answer is false.
     */
    public boolean shouldShowUnlock(){
        return !isFidelity() && !isPurchaseable() && coupon != null && coupon.shouldShowUnlock();
    }

    public boolean cannotShowUnlock(){
        return !shouldShowUnlock();
    }

    /**
     * Any non-zero value counts, including negatives. getDisplayCustomPrice then clamps negatives
     * to 0, so -5 reports a custom price but displays 0.
     */
    public boolean hasCustomPrice(){
        return custom_price != 0;
    }

    public double getDisplayCustomPrice(){
        return Math.max(0, custom_price);
    }

    public boolean shouldShowFidelityInstructions(){
        return isFidelity();
    }

    /**
     * With revenue, it formats the unlock_f resource with the revenue text minus the "Cashback "
     * prefix, for example "12.5%" or "50 Pti". Without revenue, it returns the plain unlock
     * resource.
     */
    public CharSequence getDisplayUnlock(@NotNull Context context){
        return hasRevenue()  ? context.getString(R.string.unlock_f,  getPointsRevenueDisplay(false).toString()) : context.getString(R.string.unlock);
    }

    /**
     * False when there is no owner, so a missing owner never counts as a retailer.
     */
    public boolean isRetailer() {
        return owner != null && owner.is_retailer;
    }

    /**
     * Returns the same show_retailers_list flag as isShow_retailers_list.
     */
    public boolean isBuonoPay() {
        return show_retailers_list;
    }
}
