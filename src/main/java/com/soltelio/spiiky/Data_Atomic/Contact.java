/*
 * Holds a name, phone, email and website. All are fixed once built, and any of them may be null.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * Contact details; built by Parser or read by Gson, so the fields carry the JSON names. Any of
 * them may be null.
 */
public class Contact implements Serializable {

    private String name;
    private String phone;
    private String email;
    private String website;

    public Contact(String name, String phone, String email, String website) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.website = website;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }
}
