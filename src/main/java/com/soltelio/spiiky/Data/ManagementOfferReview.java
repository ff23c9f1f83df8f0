/*
 * Carries a review summary for an offer: one count for each of five rating buckets, a separate
 * total, and a list of Review objects, all supplied through the single constructor.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagementOfferReview implements Serializable{

    private int count_excellent = 0;
    private int count_very_good = 0;
    private int count_good = 0;
    private int count_decent = 0;
    private int count_very_bad = 0;
    /**
     * Stored as given and never computed from the five bucket counts, so nothing here keeps it
     * equal to their sum.
     */
    private int total_count = 0;
    /**
     * Assigned by reference in both the constructor and the setter, so later changes a caller
     * makes to the passed list show up here too.
     */
    private ArrayList<Review> reviews;

    /**
     * The only constructor, so it overwrites every zero initializer above. An object built here
     * never keeps those defaults unless zeros are passed in.
     */
    public ManagementOfferReview(int count_excellent, int count_very_good, int count_good, int count_decent, int count_very_bad, int total_count, ArrayList<Review> reviews) {
        this.count_excellent = count_excellent;
        this.count_very_good = count_very_good;
        this.count_good = count_good;
        this.count_decent = count_decent;
        this.count_very_bad = count_very_bad;
        this.total_count = total_count;
        this.reviews = reviews;
    }

    public int getCount_excellent() {
        return count_excellent;
    }

    public void setCount_excellent(int count_excellent) {
        this.count_excellent = count_excellent;
    }

    public int getCount_very_good() {
        return count_very_good;
    }

    public void setCount_very_good(int count_very_good) {
        this.count_very_good = count_very_good;
    }

    public int getCount_good() {
        return count_good;
    }

    public void setCount_good(int count_good) {
        this.count_good = count_good;
    }

    public int getCount_decent() {
        return count_decent;
    }

    public void setCount_decent(int count_decent) {
        this.count_decent = count_decent;
    }

    public int getCount_very_bad() {
        return count_very_bad;
    }

    public void setCount_very_bad(int count_very_bad) {
        this.count_very_bad = count_very_bad;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<Review> reviews) {
        this.reviews = reviews;
    }
}
