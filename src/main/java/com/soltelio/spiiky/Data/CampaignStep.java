/*
 * One numbered step of a campaign. It can be built by hand or read from JSON, and Campaign.parse
 * sets its achieved flag afterwards.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignStep implements Serializable {
    public long id_step;
    public int type;
    public int number;
    @Deprecated
    public int prize_type;
    @Deprecated
    public double prize_value;
    public boolean achieved = false;
    @Deprecated
    public String value;

    public CampaignStep() {
    }

    /**
     * Uses the number as both id_step and number.
     */
    public CampaignStep(int number, boolean achieved) {
        this.id_step = number;
        this.achieved = achieved;
        this.number = number;
    }

    /**
     * Also stores value and sets type to 1.
     */
    public CampaignStep(int number, boolean achieved, String value, boolean isOther) {
        this(number, achieved);
        this.value = value;
        this.type = 1;
    }

    /**
     * value and achieved are never read from JSON. achieved keeps its default of false until
     * Campaign.parse sets it. An exception stops parsing but still returns the step with whatever
     * was read so far.
     */
    public static CampaignStep parse(JSONObject jStep) {
        if (jStep == null) return null;
        CampaignStep step = new CampaignStep();
        try {
            if (C_F.isJSONOk(jStep, "id")) step.id_step = jStep.getLong("id");
            if (C_F.isJSONOk(jStep, "type")) step.type = jStep.getInt("type");
            if (C_F.isJSONOk(jStep, "number")) step.number = jStep.getInt("number");
            if (C_F.isJSONOk(jStep, "prize_type")) step.prize_type = jStep.getInt("prize_type");
            if (C_F.isJSONOk(jStep, "prize_value")) step.prize_value = jStep.getDouble("prize_value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return step;
    }
}
