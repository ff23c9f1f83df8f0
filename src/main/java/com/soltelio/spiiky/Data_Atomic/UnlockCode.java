/*
 * Serializable pair of a weekday number and its code, both fixed at construction and only read
 * through the getters.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * The unlock code valid on one day of the week; day is -1 when absent.
 */
public class UnlockCode implements Serializable {

    private int day;
    private String code;

    public UnlockCode(int day, String code) {
        this.day = day;
        this.code = code;
    }

    public int getDay() {
        return day;
    }

    public String getCode() {
        return code;
    }
}
