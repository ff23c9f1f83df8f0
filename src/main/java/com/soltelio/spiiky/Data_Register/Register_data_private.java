/*
 * Serializable carrier of a private user's first-screen answers, built once with all eight values
 * and read only through getters, with nothing checked or converted here.
 */
package com.soltelio.spiiky.Data_Register;

import java.io.Serializable;

/**
 * What the first registration screen of a private user collects, handed on to the next screen
 * and to Task_register. birthDate is in milliseconds; place_id may be null.
 */
public class Register_data_private implements Serializable {

    private String name;
    private String surname;
    private String gender;
    /**
     * Milliseconds need a long: an int tops out at 2147483647 ms, under 25 days.
     */
    private long birthDate;
    private String city;
    private double lat;
    private double lng;
    private String place_id;

    /**
     * Order is name, surname, gender, birth time, city, lat, lng, place id; the first three are
     * all Strings and lat and lng are both doubles, so a swap compiles.
     */
    public Register_data_private(String name, String surname, String gender, long birthDate, String city,
                                 double lat, double lng, String place_id) {
        this.name = name;
        this.surname = surname;
        this.gender = gender;
        this.birthDate = birthDate;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.place_id = place_id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getGender() {
        return gender;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public String getCity() {
        return city;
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
