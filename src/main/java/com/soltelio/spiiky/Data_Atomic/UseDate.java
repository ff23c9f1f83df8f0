/*
 * Serializable usage window of an offer, set once by the constructor and read through getters;
 * nothing is parsed or checked here, so converting the strings and testing excluded days is left
 * to readers.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A period in which an offer can be used: from/to are timestamps kept as decimal strings,
 * from_time/to_time the hours as the server sent them, excluded_days the days of the week left
 * out. Any of them may be null.
 */
public class UseDate implements Serializable {

    private String from;
    private String to;
    private String from_time;
    private String to_time;
    private ArrayList<Integer> excluded_days;

    public UseDate(String from, String to, String from_time, String to_time, ArrayList<Integer> excluded_days) {
        this.from = from;
        this.to = to;
        this.from_time = from_time;
        this.to_time = to_time;
        this.excluded_days = excluded_days;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    /**
     * Hands back the stored list itself, so a caller's changes reach this object too.
     */
    public ArrayList<Integer> getExcluded_days() {
        return excluded_days;
    }
}
