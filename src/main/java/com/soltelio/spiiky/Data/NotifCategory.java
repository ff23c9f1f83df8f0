/*
 * Pairs a description text with the list of notification types it groups. Both are stored as
 * given, without checks.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.NotifType;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifCategory implements Serializable{

    private String description;
    /**
     * Holds the very list passed in, not a copy, and may be null if null was given.
     */
    private ArrayList<NotifType> notifTypes;

    public NotifCategory(String description, ArrayList<NotifType> notifTypes) {
        this.description = description;
        this.notifTypes = notifTypes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<NotifType> getNotifTypes() {
        return notifTypes;
    }

    public void setNotifTypes(ArrayList<NotifType> notifTypes) {
        this.notifTypes = notifTypes;
    }
}
