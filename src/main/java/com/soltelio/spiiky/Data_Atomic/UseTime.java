/*
 * Serializable wrapper of one slot time; equals and hashCode both depend only on that string, so
 * equal slots match as keys in sets and maps and in list lookups such as indexOf.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * A time slot that can be booked. Two slots are equal when their times are, so a selection
 * survives a reload of the list.
 */
public class UseTime implements Serializable {

    private String time;

    public UseTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UseTime)) return false;
        // A null time equals only another null time.
        return time != null ? time.equals(((UseTime) o).time) : ((UseTime) o).time == null;
    }

    @Override
    public int hashCode() {
        return time != null ? time.hashCode() : 0;
    }
}
