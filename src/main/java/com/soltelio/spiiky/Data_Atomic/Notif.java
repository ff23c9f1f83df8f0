/*
 * Holds a notification or link target, fixed once built. target_view picks the destination, and
 * the other fields carry what it needs: an id as number or string, a section, a location,
 * keywords, an order, a url or an image. Missing numbers are -1 and missing strings null, so
 * callers test those before opening the target.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * A notification, or the target of a link or banner: target_view says which part of the app it
 * opens and the other fields say what to show there. Numbers are -1 and strings null when absent;
 * the date is the server timestamp kept as a decimal string.
 */
public class Notif implements Serializable {

    private String id;
    private String text;
    /**
     * Exposed through getTarget_type, not a getter named after the field.
     */
    private int target_view;
    private long target_id;
    private String location;
    private long section_id;
    private String keywords;
    /**
     * A numeric order choice for the target; order_name is its display name.
     */
    private int order;
    private boolean read;
    private String date;
    private String img_url;
    private String section_name;
    private String order_name;
    private String url;
    /**
     * A string form of the target id, alongside the numeric target_id, for targets whose id is not
     * a number.
     */
    private String target_id_str;
    private String target_name;

    public Notif(String id, String text, int target_view, long target_id, String location, long section_id,
                 String keywords, int order, boolean read, String date, String img_url, String section_name,
                 String url, String target_id_str, String target_name) {
        this.id = id;
        this.text = text;
        this.target_view = target_view;
        this.target_id = target_id;
        this.location = location;
        this.section_id = section_id;
        this.keywords = keywords;
        this.order = order;
        this.read = read;
        this.date = date;
        this.img_url = img_url;
        this.section_name = section_name;
        this.url = url;
        this.target_id_str = target_id_str;
        this.target_name = target_name;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns target_view, the value that says which part of the app to open.
     */
    public int getTarget_type() {
        return target_view;
    }

    public long getTarget_id() {
        return target_id;
    }

    public String getLocation() {
        return location;
    }

    public long getSection_id() {
        return section_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getOrder() {
        return order;
    }

    public boolean isRead() {
        return read;
    }

    public String getDate() {
        return date;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getSectionName() {
        return section_name;
    }

    public String getOrderName() {
        return order_name;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget_id_str() {
        return target_id_str;
    }

    public String getTarget_name() {
        return target_name;
    }
}
