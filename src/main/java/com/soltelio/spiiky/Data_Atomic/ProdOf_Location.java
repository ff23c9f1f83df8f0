/*
 * Serializable record of one place, filled once by the constructor and read back unchanged through
 * getters; nothing here checks values, so a -1 coordinate or area reaches callers exactly as given
 * and each reader must test for it.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * A place where an offer or product is available. Coordinates and area are -1 when unknown.
 */
public class ProdOf_Location implements Serializable {

    private String address;
    private String description;
    private String province;
    private String name;
    private double lat;
    private double lng;
    private double area_km;
    private String map_img_url;
    private String map_url;

    /**
     * Arguments are positional in declaration order: the three doubles lat, lng and area, and the
     * two map strings, sit side by side, so a swap still compiles and only shows up as wrong data.
     */
    public ProdOf_Location(String address, String description, String province, String name, double lat, double lng,
                           double area_km, String map_img_url, String map_url) {
        this.address = address;
        this.description = description;
        this.province = province;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.area_km = area_km;
        this.map_img_url = map_img_url;
        this.map_url = map_url;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getProvince() {
        return province;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getArea_km() {
        return area_km;
    }

    public String getMap_img_url() {
        return map_img_url;
    }

    public String getMap_url() {
        return map_url;
    }
}
