/*
 * Serializable carrier of a company's first-screen answers: the constructor takes all eleven
 * values in declaration order and the getters return them untouched, so any validation has to
 * happen before it is built.
 */
package com.soltelio.spiiky.Data_Register;

import com.soltelio.spiiky.Data_Atomic.Category;

import java.io.Serializable;

/**
 * What the first registration screen of a company collects, handed on to the next screen and to
 * Task_registerCompany. city, nation, cap, subcategory and place_id may be null.
 */
public class Register_data_company implements Serializable {

    private String name;
    private String address;
    private String city;
    private String nation;
    private String cap;
    private String phone;
    private Category category;
    /**
     * Readers must check it for null before using any of its fields.
     */
    private Category subcategory;
    /**
     * Stored as given; there is no marker here for an unknown position.
     */
    private double lat;
    private double lng;
    private String place_id;

    /**
     * Six Strings in a row (name, address, city, nation, cap, phone) and then two Category values
     * follow one another, so a swapped argument still compiles; keep call sites in this exact
     * order.
     */
    public Register_data_company(String name, String address, String city, String nation, String cap, String phone,
                                 Category category, Category subcategory, double lat, double lng, String place_id) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.nation = nation;
        this.cap = cap;
        this.phone = phone;
        this.category = category;
        this.subcategory = subcategory;
        this.lat = lat;
        this.lng = lng;
        this.place_id = place_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getNation() {
        return nation;
    }

    public String getCap() {
        return cap;
    }

    public String getPhone() {
        return phone;
    }

    public Category getCategory() {
        return category;
    }

    public Category getSubcategory() {
        return subcategory;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPlace_id() {
        return place_id;
    }
}
