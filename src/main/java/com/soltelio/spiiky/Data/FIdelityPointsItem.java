/*
 * Holds one fidelity points entry read from a JSON object. The JSON constructor reads each key
 * only when C_F.isJSONOk(obj, key) returns true, so any key that is skipped leaves its field at
 * the Java default. A JSONException ends reading at the key that failed, leaving that key and
 * every later one at their defaults, and the exception is only printed.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import org.json.JSONException;
import org.json.JSONObject;

public class FIdelityPointsItem {
    private long id;
    /**
     * Stored as the long read from "date", with no conversion applied.
     */
    private long date;
    private String text;
    private double points;
    private boolean isInactive;

    public FIdelityPointsItem() {}

    public FIdelityPointsItem(JSONObject obj) {
        try {
            if (C_F.isJSONOk(obj, "id"))
                this.id = obj.getLong("id");
            if (C_F.isJSONOk(obj, "date"))
                this.date = obj.getLong("date");
            if (C_F.isJSONOk(obj, "text"))
                this.text = obj.getString("text");
            // The points are read with getDouble, so any fractional part is kept when being
            // stored in the double field; for example 2.7 stays 2.7.
            if (C_F.isJSONOk(obj, "points"))
                this.points = obj.getDouble("points");
            if (C_F.isJSONOk(obj, "is_inactive"))
                this.isInactive = obj.getBoolean("is_inactive");
        } catch (JSONException e) {
            // Because one try block covers every read, a failure on "date", for example, also
            // leaves text null, points 0 and isInactive false.
            e.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public boolean isInactive() {
        return isInactive;
    }

    public void setInactive(boolean inactive) {
        isInactive = inactive;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
