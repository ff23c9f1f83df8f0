/*
 * Holds fixed counters for a company profile. They are set together in the constructor and have no
 * setters, so a change needs a new object.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * Counters shown on a company profile.
 */
public class Company_stats implements Serializable {

    private int offers_created;
    private int offers_bought;
    private int following;
    private int followers;
    private int reviews;
    /**
     * Kept apart from reviews, and each has its own getter.
     */
    private int ratings;
    /**
     * Loyalty points of the profile, shown as a plain counter.
     */
    private int fidelity_points;

    public Company_stats(int offers_created, int offers_bought, int following, int followers, int reviews, int ratings, int fidelity_points) {
        this.offers_created = offers_created;
        this.offers_bought = offers_bought;
        this.following = following;
        this.followers = followers;
        this.reviews = reviews;
        this.ratings = ratings;
        this.fidelity_points = fidelity_points;
    }

    public int getOffers_created() {
        return offers_created;
    }

    public int getOffers_bought() {
        return offers_bought;
    }

    public int getFollowing() {
        return following;
    }

    public int getFollowers() {
        return followers;
    }

    public int getReviews() {
        return reviews;
    }

    public int getRatings() {
        return ratings;
    }

    public int getFidelity_points() {
        return fidelity_points;
    }
}
