/*
 * Serializable city record read through getters only; for objects made with the constructor,
 * getAddress and getCap return null, since it leaves those two fields unset.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * The city of a user. Built by Parser or read by Gson, so the fields carry the JSON names;
 * coordinates are -1 when unknown, address and cap are only filled by Gson.
 */
public class User_Location implements Serializable {

    /**
     * Renaming any field breaks reading, because Gson matches JSON keys to field names by default.
     */
    private String name;
    private String province;
    private double lat;
    private double lng;
    private String address;
    private String cap;

    public User_Location(String name, String province, double lat, double lng) {
        this.name = name;
        this.province = province;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getCap() {
        return cap;
    }
}
