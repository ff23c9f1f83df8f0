/*
 * A city with province, name and coordinates, read from JSON. It also keeps a styled copy of its
 * name in which the first case-insensitive match of a search query is bold and tinted with a
 * highlight color. The styled name is built once, either in parse or on the first call to
 * getNameSpannable, and then reused.
 */
package com.soltelio.spiiky.Data;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class City {
    public String province;
    public String name;
    public double lat;
    public double lng;

    /**
     * Cached result. Once it is set, later query and color arguments are ignored.
     */
    private SpannableString nameSpannable;

    /**
     * Builds the styled name only if none is cached. For the name "Milano" and the query "lan",
     * the match is at index 2, so characters 2 to 5 are made bold and colored. An empty or
     * whitespace-only query, or no match, gives an unstyled copy.
     */
    public SpannableString getNameSpannable(@Nullable String query, int highlightColor) {
        if (nameSpannable != null)
            return nameSpannable;
        nameSpannable = new SpannableString(name);
        if (!Strings.isEmptyOrWhitespace(query)) {
            // Lowercasing both strings makes the match case-insensitive. The span length comes
            // from the query's length.
            int index = name.toLowerCase().indexOf(query.toLowerCase());
            if (index >= 0) {
                int l = query.length();
                // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span is included in
                // it and text inserted at the end is not.
                nameSpannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                nameSpannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }
        return nameSpannable;
    }

    /**
     * Returns null only for a null object. Each key is read only if C_F.isJSONOk accepts it. An
     * exception keeps the fields read before it.
     */
    public static City parse(JSONObject jobj, String query, int highlightColor) {
        if (jobj == null) {
            return null;
        }
        City city = new City();
        try {
            if (C_F.isJSONOk(jobj, "province"))
                city.setProvince(jobj.getString("province"));
            if (C_F.isJSONOk(jobj, "name")) {
                city.setName(jobj.getString("name"));
                // Builds the styled name here so that later calls to getNameSpannable return this
                // version. If name is missing, the cache is left empty.
                city.nameSpannable = new SpannableString(city.getName());
                if (!Strings.isEmptyOrWhitespace(query)) {
                    int index = city.getName().toLowerCase().indexOf(query.toLowerCase());
                    if (index >= 0) {
                        int l = query.length();
                        city.nameSpannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        city.nameSpannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                }
            }
            if (C_F.isJSONOk(jobj, "lat"))
                city.setLat(jobj.getDouble("lat"));
            if (C_F.isJSONOk(jobj, "lng"))
                city.setLng(jobj.getDouble("lng"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }


    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
