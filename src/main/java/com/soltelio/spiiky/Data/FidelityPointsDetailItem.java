/*
 * Pairs a description with a fidelity points amount, built either from direct values or from JSON.
 * A null JSON object leaves the description null and the points 0, while an object missing a key
 * yields "" from optString or NaN from optDouble.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class FidelityPointsDetailItem implements Serializable {
    private String description;
    private double fidelity_points;

    public FidelityPointsDetailItem(String description,
                                    double fidelity_points) {
        this.description = description;
        this.fidelity_points = fidelity_points;
    }

    public FidelityPointsDetailItem(final JSONObject fidelity_point_detail) {
        if(fidelity_point_detail == null) {
            // Returning here leaves description null, which differs from the "" that a present but
            // key-less object produces.
            return;
        }

        this.description = fidelity_point_detail.optString("description");
        this.fidelity_points = fidelity_point_detail.optDouble("fidelity_points");
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getFidelity_points() {
        return fidelity_points;
    }

    public void setFidelity_points(double fidelity_points) {
        this.fidelity_points = fidelity_points;
    }
}
