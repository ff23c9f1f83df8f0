/*
 * Groups notification categories into one serializable object, with a single all_disabled flag
 * kept beside the list.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifCategories implements Serializable{

    /**
     * Stored independently of the categories; setting it changes no NotifCategory in the list.
     */
    private boolean all_disabled = false;
    private ArrayList<NotifCategory> categories;

    public NotifCategories(boolean all_disabled, ArrayList<NotifCategory> categories) {
        this.all_disabled = all_disabled;
        this.categories = categories;
    }

    public boolean isAll_disabled() {
        return all_disabled;
    }

    public void setAll_disabled(boolean all_disabled) {
        this.all_disabled = all_disabled;
    }

    public ArrayList<NotifCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<NotifCategory> categories) {
        this.categories = categories;
    }
}
