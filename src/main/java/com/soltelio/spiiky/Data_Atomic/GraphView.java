/*
 * Holds one point of the views chart, a day string and its count, fixed once built.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * One point of the offer views chart: a day and how many views the offer had on it.
 */
public class GraphView implements Serializable {

    private String date;
    private int views;

    public GraphView(String date, int views) {
        this.date = date;
        this.views = views;
    }

    public String getDate() {
        return date;
    }

    public int getViews() {
        return views;
    }
}
