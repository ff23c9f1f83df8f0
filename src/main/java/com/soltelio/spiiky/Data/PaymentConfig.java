/*
 * Holds fidelity-points payment settings read from a JSON object. The JSON keys min, max and unit
 * fill the min_, max_ and unit_fidelity_points fields. Absent keys leave the Java defaults of
 * false and 0.0. copy produces an independent duplicate through the private constructor, without
 * parsing.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfig  implements Serializable{

    public boolean enabled;
    public double user_fidelity_points, min_fidelity_points, max_fidelity_points, unit_fidelity_points, points_value_ratio;
    public boolean use_special_points;

    /**
     * Private and used by copy, so an empty instance can exist without a JSON source.
     */
    private PaymentConfig(){
    }

    public PaymentConfig(JSONObject jsonData) {
        try {
            if (C_F.isJSONOk(jsonData, "enabled"))
                this.enabled = jsonData.getBoolean("enabled");
            if (C_F.isJSONOk(jsonData, "user_fidelity_points"))
                this.user_fidelity_points = jsonData.getDouble("user_fidelity_points");
            if (C_F.isJSONOk(jsonData, "min"))
                this.min_fidelity_points = jsonData.getDouble("min");
            if (C_F.isJSONOk(jsonData, "max"))
                this.max_fidelity_points = jsonData.getDouble("max");
            if (C_F.isJSONOk(jsonData, "unit"))
                this.unit_fidelity_points = jsonData.getDouble("unit");
            if (C_F.isJSONOk(jsonData, "points_value_ratio"))
                this.points_value_ratio = jsonData.getDouble("points_value_ratio");
            if (C_F.isJSONOk(jsonData, "use_special_points"))
                this.use_special_points = jsonData.getBoolean("use_special_points");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is a primitive, so the copy shares no state with this instance.
     */
    public PaymentConfig copy(){
        PaymentConfig copy = new PaymentConfig();
        copy.enabled = this.enabled;
        copy.user_fidelity_points = this.user_fidelity_points;
        copy.min_fidelity_points = this.min_fidelity_points;
        copy.max_fidelity_points = this.max_fidelity_points;
        copy.unit_fidelity_points = this.unit_fidelity_points;
        copy.points_value_ratio = this.points_value_ratio;
        copy.use_special_points = this.use_special_points;

        return copy;
    }
}
