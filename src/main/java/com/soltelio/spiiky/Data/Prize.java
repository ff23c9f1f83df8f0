/*
 * Models a redeemable prize, built from JSON by parse or directly from a title, value, logo and
 * redeem flag. parse returns null only for a null JSON. Any exception during reading is caught and
 * the partly filled prize is returned. The JSON key type fills prize_type.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class Prize implements Serializable{

    public String logo_url;
    public String title;
    public double value;
    public String bg_color;
    public boolean can_redeem;
    public int prize_type;
    public long id;

    public Prize() {
    }

    /**
     * id, prize_type and bg_color are not set here and stay at 0, 0 and null.
     */
    public Prize(String title, double value, String logo_url, boolean can_redeem) {
        this.title = title;
        this.value = value;
        this.logo_url = logo_url;
        this.can_redeem = can_redeem;
    }

    public static Prize parse(JSONObject json) {
        if (json == null) return null;
        Prize prize = new Prize();
        try {
            if (C_F.isJSONOk(json, "id"))
                prize.id = json.getLong("id");
            if (C_F.isJSONOk(json, "type"))
                prize.prize_type = json.getInt("type");
            if(C_F.isJSONOk(json,"logo_url")) {
                prize.logo_url = json.getString("logo_url");
            }
            if(C_F.isJSONOk(json,"title")) {
                prize.title = json.getString("title");
            }
            if(C_F.isJSONOk(json,"value")) {
                prize.value = json.getDouble("value");
            }
            if(C_F.isJSONOk(json,"bg_color")) {
                prize.bg_color = json.getString("bg_color");
            }
            if (C_F.isJSONOk(json, "can_redeem")) {
                prize.can_redeem = json.getBoolean("can_redeem");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return prize;
    }

    /**
     * The value is truncated toward zero before formatting, so 12.9 becomes "12€" and -0.5 becomes
     * "0€".
     */
    public String getValueFormat(){
        return String.format(Locale.getDefault(),"%s\u20ac",(int)value);
    }

}
