/*
 * Reads a campaign and its ordered steps from JSON. Each step is marked achieved when its number
 * is at or below the campaign's step_achieved.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign implements Serializable {
    @Deprecated
    public long id_campaign;
    @Deprecated
    public int type;
    public String title;
    public String subtitle;
    @Deprecated
    public long expiration_date;
    @Deprecated
    public int step_achieved;
    public List<CampaignStep> steps;

    /**
     * Returns null only for a null object. If an exception is thrown partway, the fields read so
     * far are kept and the partly filled campaign is still returned.
     */
    public static Campaign parse(JSONObject jCamp) {
        if (jCamp == null) return null;
        Campaign camp = new Campaign();
        try {
            if (C_F.isJSONOk(jCamp, "id")) camp.id_campaign = jCamp.getLong("id");
            if (C_F.isJSONOk(jCamp, "type")) camp.type = jCamp.getInt("type");
            if (C_F.isJSONOk(jCamp, "title")) camp.title = jCamp.getString("title");
            if (C_F.isJSONOk(jCamp, "subtitle")) camp.subtitle = jCamp.getString("subtitle");
            if (C_F.isJSONOk(jCamp, "expiration_date"))
                camp.expiration_date = jCamp.getLong("expiration_date");
            if (C_F.isJSONOk(jCamp, "step_achieved"))
                camp.step_achieved = jCamp.getInt("step_achieved");

            // steps stays null if the key is missing. It is an empty list if the array is empty or
            // every entry fails to parse.
            if (C_F.isJSONOk(jCamp, "steps")) {
                JSONArray stepss = jCamp.getJSONArray("steps");
                camp.steps = new ArrayList<>();
                for (int i = 0; i < stepss.length(); i++) {
                    CampaignStep step = CampaignStep.parse(stepss.getJSONObject(i));
                    if (step != null) {
                        camp.steps.add(step);
                        // This relies on step_achieved being read above, before the loop. With
                        // step_achieved 2, steps numbered 1 and 2 are marked achieved and step 3
                        // is not. With no step_achieved key, the value is 0, so only steps
                        // numbered 0 or below are marked.
                        if (camp.step_achieved >= step.number)
                            step.achieved = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return camp;
    }

}
