/*
 * Describes one selectable gift template built from JSON, where a missing key falls back to 0 or
 * "". The selected flag is never read from JSON; it starts false and changes only through
 * setSelected.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftTemplate implements Serializable {
    private String title;
    /**
     * Not part of the JSON, so this is local selection state only.
     */
    private boolean selected;
    private String imageSmallUrl;
    private String imageBigUrl;
    private int id;

    public GiftTemplate(final JSONObject jsonObject) {
        if(jsonObject == null) {
            // Returning early leaves title and both URLs null rather than the "" defaults used for
            // missing keys, so callers may see either value.
            return;
        }

        this.id = jsonObject.optInt("id", 0);
        this.title = jsonObject.optString("title", "");
        this.imageSmallUrl = jsonObject.optString("img_small_url", "");
        this.imageBigUrl = jsonObject.optString("img_big_url", "");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String template_title) {
        this.title = template_title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public String getImageSmallUrl() {
        return imageSmallUrl;
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        this.imageSmallUrl = imageSmallUrl;
    }

    public String getImageBigUrl() {
        return imageBigUrl;
    }

    public void setImageBigUrl(String imageBigUrl) {
        this.imageBigUrl = imageBigUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
