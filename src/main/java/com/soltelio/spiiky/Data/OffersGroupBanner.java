/*
 * Builds a serializable banner model from a JSON object in two passes. standardParsing copies the
 * optional text and color strings. targetOrParameters then fills the notification and target from
 * nested objects. parse chains the two passes. A null JSON makes the first pass return null, and
 * the second pass returns that null before it reads the JSON, so parse returns null without
 * throwing. The UI parent slot is separate from the JSON and reports 1 until setUiParent is
 * called.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.Parser;
import com.soltelio.spiiky.Data_Atomic.Notif;
import com.soltelio.spiiky.api.data.ClickTracking;
import com.soltelio.spiiky.api.data.Target;
import com.soltelio.spiiky.api.data.Tracking;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersGroupBanner implements Serializable, ClickTracking {
    public String title, subtitle, image_url, background_color, subtitle_color, text_background_color, title_color;
    public Notif notification;

    public Target target;
    @Nullable
    public Tracking click_tracking;

    @Override
    public Tracking getClickTracking() {
        return click_tracking;
    }

    private static OffersGroupBanner standardParsing(JSONObject json_group) {
        if(json_group==null)
            return null;

        OffersGroupBanner offersGroup = new OffersGroupBanner();
        // If a getter throws, the fields after it stay null, but the partly filled banner is still
        // returned rather than null.
        try {
            if (C_F.isJSONOk(json_group, "title"))
                offersGroup.title = json_group.getString("title");
            if (C_F.isJSONOk(json_group, "subtitle"))
                offersGroup.subtitle = json_group.getString("subtitle");
            if (C_F.isJSONOk(json_group, "image_url"))
                offersGroup.image_url = json_group.getString("image_url");
            if (C_F.isJSONOk(json_group, "background_color"))
                offersGroup.background_color = json_group.getString("background_color");
            if (C_F.isJSONOk(json_group, "title_color"))
                offersGroup.title_color = json_group.getString("title_color");
            if (C_F.isJSONOk(json_group, "subtitle_color"))
                offersGroup.subtitle_color = json_group.getString("subtitle_color");
            if (C_F.isJSONOk(json_group, "text_background_color"))
                offersGroup.text_background_color = json_group.getString("text_background_color");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offersGroup;
    }


    /**
     * The null check on the banner must come first, because for a null banner json_group may also
     * be null and is never read.
     */
    private static OffersGroupBanner targetOrParameters(JSONObject json_group, OffersGroupBanner offersGroup) {
        if(offersGroup==null)
            return null;
        JSONObject parameters = json_group.optJSONObject("parameters");
        if (parameters!=null) {
            offersGroup.notification = Parser.parseUrlNotification(parameters);
        }
        // When both parameters and target are present, the notification from target overwrites the
        // one from parameters because it is parsed second. Only target also fills the Target
        // field.
        JSONObject target = json_group.optJSONObject("target");
        if (target!=null) {
            offersGroup.notification = Parser.parseUrlNotification(target);
            offersGroup.target= Target.Companion.fromJSONObject(target);
        }
        return offersGroup;
    }

    public static OffersGroupBanner parse(JSONObject json_group){
        OffersGroupBanner offersGroup = standardParsing(json_group);
        offersGroup  = targetOrParameters(json_group,offersGroup);

        return offersGroup;
    }

    /**
     * Null means the parent was never set, and getUIParent then falls back to 1.
     */
    private Integer uiParent = null;

    public int getUIParent() {
        if(uiParent != null) {
            return uiParent;
        } else {
            return 1;
        }

    }

    public void setUiParent(int uiParent) {
        this.uiParent = uiParent;
    }
}
