/*
 * Holds a company's address, description, province, name and coordinates, fixed once built.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * Where a company is; coordinates are -1 when unknown.
 */
public class Company_location implements Serializable {

    private String address;
    private String description;
    private String province;
    private String name;
    /**
     * Both coordinates are -1 when unknown, so check them before placing the company on a map.
     */
    private double lat;
    private double lng;

    public Company_location(String address, String description, String province, String name, double lat, double lng) {
        this.address = address;
        this.description = description;
        this.province = province;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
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
}
