/*
 * Serializable wishlist entry set once by the constructor and read back through getters with no
 * checks; date stays a string, so callers that sort or show it must parse it, as comparing the
 * strings as text misorders numbers of different length, e.g. 99 after 100.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * An entry of the wishlist: what the user looks for, in which category and city. The date is the
 * server timestamp kept as a decimal string.
 */
public class Wish implements Serializable {

    private long id;
    private String keywords;
    private String cat_name;
    private String city;
    private String date;

    public Wish(long id, String keywords, String cat_name, String city, String date) {
        this.id = id;
        this.keywords = keywords;
        this.cat_name = cat_name;
        this.city = city;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }
}
