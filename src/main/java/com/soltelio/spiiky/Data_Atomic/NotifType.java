/*
 * Keeps one notification setting as a serializable value: the constructor fixes id, description
 * and on/off state, and with private fields and getters only, a changed setting needs a new
 * NotifType.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * One kind of notification the user can switch on or off.
 */
public class NotifType implements Serializable {

    private long id;
    private String description;
    private boolean active;

    public NotifType(long id, String description, boolean active) {
        this.id = id;
        this.description = description;
        this.active = active;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return active;
    }
}
