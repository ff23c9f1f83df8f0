/*
 * Holds a user's activity counters and fidelity figures, filled by the constructor and changed
 * through setters. fidelity_perc is stored as a whole int even though its setter takes a double.
 * formatFidelityPointsToCurrency hands the point total to C_F_Spiiky.formatPointsToCurrency for
 * display.
 */
package com.soltelio.spiiky.Data_Atomic;

import com.soltelio.spiiky.CC.C_F_Spiiky;

import java.io.Serializable;

public class Stats implements Serializable {

    private int offers_bought;
    private int following;
    private int followers;
    private int fidelity_perc;
    private int offers_created;
    private double saving;
    private int fidelity_points;
    private int reviews;
    /**
     * Public and not a constructor argument, so it stays 0 unless assigned directly.
     */
    public int ratings;

    public Stats(int offers_bought, int following, int followers, int fidelity_perc, int offers_created, double saving, int fidelity_points, int reviews) {
        this.offers_bought = offers_bought;
        this.following = following;
        this.followers = followers;
        this.fidelity_perc = fidelity_perc;
        this.offers_created = offers_created;
        this.saving = saving;
        this.fidelity_points = fidelity_points;
        this.reviews = reviews;
    }

    public int getOffers_bought() {
        return offers_bought;
    }

    public void setOffers_bought(int offers_bought) {
        this.offers_bought = offers_bought;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFidelity_perc() {
        return fidelity_perc;
    }

    public int getOffers_created() {
        return offers_created;
    }

    public void setOffers_created(int offers_created) {
        this.offers_created = offers_created;
    }

    public double getSaving() {
        return saving;
    }

    public void setSaving(double saving) {
        this.saving = saving;
    }

    public int getFidelity_points() {
        return fidelity_points;
    }

    public void setFidelity_points(int fidelity_points) {
        this.fidelity_points = fidelity_points;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    /**
     * The cast truncates toward zero: 87.9 is stored as 87 and -0.5 as 0. NaN becomes 0, and
     * values beyond the int range saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    public void setFidelity_perc(double fidelity_perc) {
        this.fidelity_perc = (int) fidelity_perc;
    }
    /**
     * Reads fidelity_points at each call, so a later setFidelity_points changes the next result.
     */
    public String formatFidelityPointsToCurrency() {
        return C_F_Spiiky.formatPointsToCurrency(fidelity_points);
    }
}
