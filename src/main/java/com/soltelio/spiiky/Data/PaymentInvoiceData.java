/*
 * Carries invoice details for a payment, filled from a JSON object or through setters, with a copy
 * method that duplicates every field. Missing keys leave the strings null and nation_id at 0. A
 * JSONException stops parsing at the failing key and keeps the fields read so far.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.C_F;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInvoiceData implements Serializable {

    private String name;
    private String surname;
    private String cf;
    private String address;
    private String city;
    private long nation_id;
    private String province;
    private String email;
    private String cap;

    /**
     * Leaves every string null and nation_id at 0. copy starts from this empty instance.
     */
    public PaymentInvoiceData() {}

    public PaymentInvoiceData(JSONObject jsonData) {
        try {
            if (C_F.isJSONOk(jsonData, "name"))
                this.name = jsonData.getString("name");
            if (C_F.isJSONOk(jsonData, "surname"))
                this.surname = jsonData.getString("surname");
            if (C_F.isJSONOk(jsonData, "email"))
                this.email = jsonData.getString("email");
            if (C_F.isJSONOk(jsonData, "cf"))
                this.cf = jsonData.getString("cf");
            if (C_F.isJSONOk(jsonData, "province"))
                this.province = jsonData.getString("province");
            if (C_F.isJSONOk(jsonData, "city"))
                this.city = jsonData.getString("city");
            // The value is read with getInt and widened into the long field, so the JSON value is
            // handled as an int first.
            if (C_F.isJSONOk(jsonData, "nation_id"))
                this.nation_id = jsonData.getInt("nation_id");
            if (C_F.isJSONOk(jsonData, "address"))
                this.address = jsonData.getString("address");
            if (C_F.isJSONOk(jsonData, "cap"))
                this.cap = jsonData.getString("cap");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCf() {
        return cf;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getNationID() {
        return nation_id;
    }

    public void setNationID(long nation_id) {
        this.nation_id = nation_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Only a strictly positive id is kept; zero or a negative id falls back to the default. For
     * example, setNationID(0, 5) stores 5, setNationID(-3, 5) stores 5, and setNationID(12, 5)
     * stores 12.
     */
    public void setNationID(long nation_id, int defaultValue) {
        this.nation_id = nation_id>0 ? nation_id : defaultValue;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    /**
     * The copy holds the same String references, which cannot change in place. Setting a field on
     * the copy therefore leaves the original untouched.
     */
    public PaymentInvoiceData copy(){
        PaymentInvoiceData copy = new PaymentInvoiceData();
        copy.name = this.name;
        copy.surname = this.surname;
        copy.email = this.email;
        copy.province = this.province;
        copy.address = this.address;
        copy.cf = this.cf;
        copy.city = this.city;
        copy.nation_id = this.nation_id;
        copy.cap = this.cap;
        return copy;
    }
}
