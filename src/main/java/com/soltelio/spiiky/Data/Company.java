/*
 * Serializable record of a company profile: its id, feedback percentage, name, image and page
 * URLs, categories, location, follow state, contacts, stats, opening days and online menu URL. All
 * fields are set through one constructor and read through getters. Most fields also have setters,
 * but the retailer flag is a public field and the menu URL is read only.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.Company_location;
import com.soltelio.spiiky.Data_Atomic.Company_stats;
import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.OpeningDay;

import java.io.Serializable;
import java.util.ArrayList;

public class Company implements Serializable {

    private long user_id;
    private double feedback_perc;
    private String name;
    private String img_url;
    private String url;
    private String cat;
    private String subcat;
    private String cat_id;
    private String subcat_id;
    private Company_location location;
    private boolean follows;
    private Contact contacts;
    private Company_stats stats;
    private ArrayList<OpeningDay> opening_days;
    private String online_menu_url;

    /**
     * Public and readable directly, unlike the other fields, and it has no getter or setter.
     */
    public boolean is_retailer;


    /**
     * Stores each argument as it is, including references to the location, contacts, stats and
     * opening days list, so changes made to them later by the caller show up here.
     */
    public Company(long user_id, double feedback_perc, String name, String img_url, String url,
                   String cat, String subcat, String cat_id, String subcat_id, Company_location location,
                   boolean follows, Contact contacts, Company_stats stats, ArrayList<OpeningDay> opening_days,
                   String online_menu_url, boolean is_retailer) {
        this.user_id = user_id;
        this.feedback_perc = feedback_perc;
        this.name = name;
        this.img_url = img_url;
        this.url = url;
        this.cat = cat;
        this.subcat = subcat;
        this.cat_id = cat_id;
        this.subcat_id = subcat_id;
        this.location = location;
        this.follows = follows;
        this.contacts = contacts;
        this.stats = stats;
        this.opening_days = opening_days;
        this.online_menu_url = online_menu_url;
        this.is_retailer = is_retailer;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public double getFeedback_perc() {
        return feedback_perc;
    }

    public void setFeedback_perc(double feedback_perc) {
        this.feedback_perc = feedback_perc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getSubcat() {
        return subcat;
    }

    public void setSubcat(String subcat) {
        this.subcat = subcat;
    }

    public Company_location getLocation() {
        return location;
    }

    public void setLocation(Company_location location) {
        this.location = location;
    }

    public boolean isFollows() {
        return follows;
    }

    public void setFollows(boolean follows) {
        this.follows = follows;
    }

    public Contact getContacts() {
        return contacts;
    }

    public void setContacts(Contact contacts) {
        this.contacts = contacts;
    }

    public Company_stats getStats() {
        return stats;
    }

    public void setStats(Company_stats stats) {
        this.stats = stats;
    }

    public ArrayList<OpeningDay> getOpening_days() {
        return opening_days;
    }

    /**
     * Replaces the list reference and does not copy it.
     */
    public void setOpening_days(ArrayList<OpeningDay> opening_days) {
        this.opening_days = opening_days;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getSubcat_id() {
        return subcat_id;
    }

    public void setSubcat_id(String subcat_id) {
        this.subcat_id = subcat_id;
    }

    /**
     * The only way to read online_menu_url. There is no setter, so the value from the constructor
     * is fixed.
     */
    public String getUrlMenu() {
        return online_menu_url;
    }

}
