/*
 * Holds one entry that explains a fidelity-points amount: the number of points, their expiration,
 * a reason text and the related offer title. The constructor sets all four values, and plain
 * getters and setters expose them with no checks or conversions, so the expiration stays a string
 * in whatever form it was given.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

public class PointsReason implements Serializable{
    private int fidelity_points;
    private String points_expiration;
    private String reason;
    private String offer_title;

    public PointsReason(int fidelity_points, String points_expiration, String reason, String offer_title) {
        this.fidelity_points = fidelity_points;
        this.points_expiration = points_expiration;
        this.reason = reason;
        this.offer_title = offer_title;
    }

    public int getFidelity_points() {
        return fidelity_points;
    }

    public void setFidelity_points(int fidelity_points) {
        this.fidelity_points = fidelity_points;
    }

    public String getPoints_expiration() {
        return points_expiration;
    }

    public void setPoints_expiration(String points_expiration) {
        this.points_expiration = points_expiration;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

}
