/*
 * Holds one user profile as a mutable Serializable bean, with public fields that can be read
 * directly or through getters and setters, plus nested Contact, Accounts, Stats and User_Location
 * objects. There are two constructors. One fills every field. The other fills a short subset and
 * leaves the rest at Java defaults. Beyond plain accessors, a few methods derive display values: a
 * gender code that falls back to "M", the name passed through C_F.fromHtml, and a city label that
 * adds the province in parentheses when one is present.
 */
package com.soltelio.spiiky.Data;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.Data_Atomic.Accounts;
import com.soltelio.spiiky.Data_Atomic.Contact;
import com.soltelio.spiiky.Data_Atomic.Stats;
import com.soltelio.spiiky.Data_Atomic.User_Location;

import java.io.Serializable;

public class User implements Serializable {

    public long user_id;
    public String name;
    public String first_name;
    public String last_name;
    public int type;
    public String gender;
    public String img_url;
    public double feedback_perc;
    public User_Location city;
    public String profession;
    public boolean follows;
    public String url;
    public String email;
    public Stats stats;
    public String subcat;
    public int macro_cat;
    public Contact contacts;
    public Accounts accounts;
    public String birth_date;
    public boolean is_retailer;
    public String online_menu_url;
    public com.soltelio.spiiky.api.data.ContactCompany support;

    /**
     * Parameter order does not follow field order: profession comes before city, and support
     * before is_retailer. Positional callers must match this signature, not the field list.
     */
    public User(long user_id, String name, String first_name, String last_name, int type, String gender, String img_url, double feedback_perc, String profession, User_Location city, boolean follows, String url, String email, Stats stats, String subcat, int macro_cat, Contact contacts, Accounts accounts, String birth_date, com.soltelio.spiiky.api.data.ContactCompany support, boolean is_retailer) {
        this.user_id = user_id;
        this.name = name;
        this.first_name = first_name;
        this.last_name = last_name;
        this.type = type;
        this.gender = gender;
        this.img_url = img_url;
        this.feedback_perc = feedback_perc;
        this.profession = profession;
        this.city = city;
        this.follows = follows;
        this.url = url;
        this.email = email;
        this.stats = stats;
        this.subcat = subcat;
        this.macro_cat = macro_cat;
        this.contacts = contacts;
        this.accounts = accounts;
        this.birth_date = birth_date;
        this.support = support;
        this.is_retailer = is_retailer;
    }

    /**
     * Sets only the id, name, type, gender, image and city. The other object fields stay null,
     * feedback_perc and macro_cat stay 0, and follows and is_retailer stay false, so getter
     * callers must allow for those defaults.
     */
    public User(long user_id, String name, int type, String gender, String img_url, User_Location city) {
        this.user_id = user_id;
        this.name = name;
        this.type = type;
        this.gender = gender;
        this.img_url = img_url;
        this.city = city;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Only an exact "F" or "f" yields "F". Every other value, including null, empty or "female",
     * yields "M", because the comparison is exact and not a prefix match.
     */
    public String getGenderOrDefault() {
        if ("F".equals(gender) || "f".equals(gender)) {
            return "F";
        }
        return "M";
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * getImg and setImg read and write img_url, so the accessor names differ from the field name.
     */
    public String getImg() {
        return img_url;
    }

    public void setImg(String img) {
        this.img_url = img;
    }

    public double getFeedback_perc() {
        return feedback_perc;
    }

    public void setFeedback_perc(double feedback_perc) {
        this.feedback_perc = feedback_perc;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * getLocation and setLocation work on the city field, which holds a whole User_Location rather
     * than a city string.
     */
    public User_Location getLocation() {
        return city;
    }

    public void setLocation(User_Location city) {
        this.city = city;
    }

    public boolean isFollows() {
        return follows;
    }

    public void setFollows(boolean follows) {
        this.follows = follows;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public String getSubcat() {
        return subcat;
    }

    public void setSubcat(String subcat) {
        this.subcat = subcat;
    }

    public int getMacro_cat() {
        return macro_cat;
    }

    public void setMacro_cat(int macro_cat) {
        this.macro_cat = macro_cat;
    }

    public Contact getContacts() {
        return contacts;
    }

    public void setContacts(Contact contacts) {
        this.contacts = contacts;
    }

    public Accounts getAccounts() {
        return accounts;
    }

    public void setAccounts(Accounts accounts) {
        this.accounts = accounts;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public com.soltelio.spiiky.api.data.ContactCompany getSupport() {
        return support;
    }

    public void setSupport(com.soltelio.spiiky.api.data.ContactCompany support) {
        this.support = support;
    }
    /**
     * The result is whatever C_F.fromHtml builds from the name, not the raw name string; callers
     * that need the plain value use getName.
     */
    public CharSequence getDisplayName() {
        return C_F.fromHtml(getName());
    }
    /**
     * Builds a label such as "Milano (MI)" from a location named "Milano" with province "MI". With
     * a blank province the label is just "Milano". Only this non-blank path goes through
     * C_F.fromHtml.
     */
    public CharSequence getDisplayLocation() {
        User_Location location = getLocation();
        String originalLocation = location!=null? location.getName():"";
        // A null location becomes "" here. A location whose name is null or whitespace is returned
        // as that same value, so the result can be null and skips C_F.fromHtml.
        if(Strings.isEmptyOrWhitespace(originalLocation)){
            return originalLocation;
        }else{
            StringBuilder sb = new StringBuilder(originalLocation);
            // location is non-null in this branch, because a null location left originalLocation
            // empty and took the early return. A province that is null or whitespace adds nothing.
            String province = location!=null ? location.getProvince(): "";
            if(!Strings.isEmptyOrWhitespace(province)){
                sb.append(" ");
                sb.append("(");
                sb.append(province);
                sb.append(")");
            }
            return C_F.fromHtml(sb.toString());
        }
    }
}
