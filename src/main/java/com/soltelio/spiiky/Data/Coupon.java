/*
 * Holds one purchased coupon as a serializable set of values: identifiers, code and barcode,
 * quantities, dates kept as strings, links, price, use dates, owner, shop contact, and flags for
 * what the user may do with it. Values arrive either through the all-argument constructor or
 * through setters after the empty constructor, and nothing is validated or derived on the way in.
 * The few computed members only read stored fields: isPay_points_discount tests the fidelity
 * discount against zero, getQtyFormat builds a usage label from qty and used_qty, and the negated
 * helpers flip confirmable and code_unlockable. Java serialization of a coupon succeeds only if
 * Price, UseDate, User and Contact are serializable as well.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.Price;
import com.soltelio.spiiky.Data_Atomic.UseDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class Coupon implements Serializable {

    // Values of extend_status
    public static final int EXTEND_STATUS_IN_ATTESA = 1;
    public static final int EXTEND_STATUS_PROLUNGATO = 2;
    public static final int EXTEND_STATUS_NEGATO = 4;
    public static final int EXTEND_STATUS_UNKNOWN = 0;

    private long id, offer_id;
    private String code;

    /**
     * Public, unlike most fields, so it can be written directly as well as through setView_url,
     * and there is no getter for it here.
     */
    public String view_url;

    private int type, barcode_type;
    private String barcode;
    private int qty;
    private double feedback;
    /**
     * used and not_used are stored independently, so both or neither can be true; nothing in this
     * class keeps them exclusive.
     */
    private boolean used, not_used, no_code;
    /**
     * Dates are kept exactly as received, with no parsing or format check.
     */
    private String purchase_date, use_date, expire_date;
    private String download_url, pay_url, review;
    private boolean removed, invoice;
    private int people_per_coupon;

    private Price price;
    /**
     * The constructor and setter store the caller's list reference without copying, and the getter
     * returns that same list, so changes made through any of them are visible to this coupon.
     */
    private ArrayList<UseDate> use_dates;

    private User user;

    private Contact contacts; // Coupon shop details

    private int use_type; // Coupon validation mode

    private boolean removable; // Means if this coupon can be deleted
    private boolean extendable;
    private int extend_status; // One of the EXTEND_STATUS_* constants

    private double fidelity_points_discount_value; // Used to show the discount acquired by this coupon

    private boolean mark_usable;
    
    private boolean paid; // by default of false
    
    private boolean confirmable; // by default of false
    
    /**
     * Read by getQtyFormat, where a negative value suppresses the "used / total" form.
     */
    private int used_qty;

    private String offer_title;

    private boolean printable;

    /**
     * The only field with an initializer: after the empty constructor it is true while every other
     * boolean is false, and the full constructor overwrites it.
     */
    public boolean code_unlockable = true;

    // COSTRUTTORE VUOTO
    public Coupon() {
    }

    /**
     * Assigns each argument to its field with no checks. Parameter order differs from field order,
     * so positional callers must match it exactly: barcode_type is fourth, barcode fifth and code
     * sixth, while review sits between feedback and used.
     */
    public Coupon(long id, long offer_id, int type, int barcode_type, String barcode, String code, int qty, double feedback, String review, boolean used, boolean not_used, boolean no_code, String purchase_date, String use_date, String expire_date,
                  String download_url, String pay_url, boolean removed,
                  boolean invoice, int people_per_coupon, Price price, ArrayList<UseDate> use_dates, User user,
                  Contact contacts, int use_type, final boolean removable, boolean extendable, final int extend_status,
                  double fidelity_points_discount_value,
                  boolean mark_usable,
                  boolean paid, boolean confirmable, int used_qty,
                  String offer_title, boolean printable,
                  boolean code_unlockable, final String view_url) {
        this.id = id;
        this.offer_id = offer_id;
        this.type = type;
        this.code = code;
        this.barcode_type = barcode_type;
        this.barcode = barcode;
        this.qty = qty;
        this.feedback = feedback;
        this.used = used;
        this.not_used = not_used;
        this.no_code = no_code;
        this.purchase_date = purchase_date;
        this.use_date = use_date;
        this.expire_date = expire_date;
        this.download_url = download_url;
        this.pay_url = pay_url;
        this.review = review;
        this.removed = removed;
        this.invoice = invoice;
        this.people_per_coupon = people_per_coupon;
        this.price = price;
        this.use_dates = use_dates;
        this.user = user;
        this.contacts = contacts; // Coupon shop details
        this.use_type = use_type;
        this.removable = removable;
        this.extendable = extendable;
        this.extend_status = extend_status;

        this.fidelity_points_discount_value = fidelity_points_discount_value;
        this.mark_usable = mark_usable;
        this.paid = paid;
        this.confirmable = confirmable;
        this.used_qty = used_qty;
        this.offer_title = offer_title;
        this.printable = printable;
        this.code_unlockable = code_unlockable;
        this.view_url = view_url;
    }

    /*
    GETTER & SETTER
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(long offer_id) {
        this.offer_id = offer_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getFeedback() {
        return feedback;
    }

    public void setFeedback(double feedback) {
        this.feedback = feedback;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isNot_used() {
        return not_used;
    }

    public void setNot_used(boolean not_used) {
        this.not_used = not_used;
    }

    public boolean isNo_code() {
        return no_code;
    }

    public void setNo_code(boolean no_code) {
        this.no_code = no_code;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * Writes the same field as setPayed; the two setters are interchangeable.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public void setInvoice(boolean invoice) {
        this.invoice = invoice;
    }

    public int getPeople_per_coupon() {
        return people_per_coupon;
    }

    public void setPeople_per_coupon(int people_per_coupon) {
        this.people_per_coupon = people_per_coupon;
    }

    public ArrayList<UseDate> getUse_dates() {
        return use_dates;
    }

    public void setUse_dates(ArrayList<UseDate> use_dates) {
        this.use_dates = use_dates;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Contact getContacts() {
        return contacts;
    }

    public void setContacts(Contact contacts) {
        this.contacts = contacts;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public int getBarcode_type() {
        return barcode_type;
    }

    public void setBarcode_type(int barcode_type) {
        this.barcode_type = barcode_type;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isExtendable() {
        return extendable;
    }

    public void setExtendable(boolean extendable) {
        this.extendable = extendable;
    }

    public int getExtend_status() {
        return extend_status;
    }

    public void setExtend_status(int extend_status) {
        this.extend_status = extend_status;
    }

    /**
     * True for any value other than exactly zero, including negatives and NaN; for example 0.0
     * gives false, 1.5 gives true and -2.0 gives true.
     */
    public boolean isPay_points_discount() {
        return fidelity_points_discount_value != 0;
    }

    public void setFidelity_points_discount_value(double disc) {
        this.fidelity_points_discount_value = disc;
    }

    public double getFidelity_points_discount_value() {
        return fidelity_points_discount_value;
    }

    public boolean isMark_usable() {
        return mark_usable;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isConfirmable() {
        return confirmable;
    }

    /**
     * Plain negation of isConfirmable, for callers that need the inverted flag.
     */
    public boolean isNotConfirmable() {
        return !isConfirmable();
    }

    public int getUsed_qty() {
        return used_qty;
    }
    
    /**
     * Returns qty alone unless qty is above 1 and used_qty is not negative, in which case it
     * returns "used / total". For example, qty 5 with used_qty 2 gives "2 / 5", qty 1 gives "1",
     * and qty 3 with used_qty -1 gives "3". The default locale only affects how the digits are
     * rendered.
     */
    public String getQtyFormat() {
        String uses = String.valueOf(qty);
        if(qty > 1 && used_qty >= 0) {
            String fmt = "%d / %d";
            uses = String.format(Locale.getDefault(), fmt,
                    used_qty, qty);
        }
        return uses;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public boolean isPrintable() {
        return printable;
    }

    /*
    This is the information which the company can send and tells this coupon can be unlocked by code filling
     */
    public boolean shouldCompanyUnlock() {
        // Returns the same field as isConfirmable.
        return confirmable;
    }

    /*
    This is a client side information... indicate if the client can use the popup box to encode the code
     */
    public boolean shouldShowUnlock() {
        return code_unlockable;
    }

    /**
     * Plain negation of shouldShowUnlock, so it is false after the empty constructor because
     * code_unlockable starts true.
     */
    public boolean cannotShowUnlock() {
        return !shouldShowUnlock();
    }

    /**
     * Writes the same field as setPaid.
     */
    public void setPayed(boolean payed) {
        this.paid = payed;
    }

    public void setView_url(String view_url) {
        this.view_url = view_url;
    }

    public void setMark_usable(boolean mark_usable) {
        this.mark_usable = mark_usable;
    }

    public void setConfirmable(boolean confirmable) {
        this.confirmable = confirmable;
    }

    public void setUsed_qty(int used_qty) {
        this.used_qty = used_qty;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    public void setCode_unlockable(boolean code_unlockable) {
        this.code_unlockable = code_unlockable;
    }
}
