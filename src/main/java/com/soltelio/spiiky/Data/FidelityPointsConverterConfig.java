/*
 * Holds fidelity points converter settings read from JSON with the opt getters, so a missing
 * double key becomes NaN and a missing "enabled" becomes false. A null json throws inside the try,
 * and that exception is caught, leaving every field at its default.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class FidelityPointsConverterConfig implements Serializable {

    public boolean enabled;
    public double min, max, unit, conversionRatio;

    public FidelityPointsConverterConfig(JSONObject json) {
        try {
            this.enabled = json.optBoolean("enabled");
            this.min = json.optDouble("min");
            this.max = json.optDouble("max");
            this.unit = json.optDouble("unit");
            this.conversionRatio = json.optDouble("conversion_ratio");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
