/*
 * Stores one weekday's opening hours as up to two open/close pairs, mapped to JSON by Gson. The
 * day comes from the "day_of_week" key. Each of the four times goes through the nested Time
 * adapter, which turns a four-digit server value into a colon-separated string when reading and
 * strips the colons when writing.
 */
package com.soltelio.spiiky.Data_Atomic;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

public class OpeningDay implements Serializable {

    @SerializedName("day_of_week")
    private int day_of_the_week;
    @JsonAdapter(Time.class)
    private String open_1;
    @JsonAdapter(Time.class)
    private String close_1;
    @JsonAdapter(Time.class)
    private String open_2;
    @JsonAdapter(Time.class)
    private String close_2;

    /** The server's "HHmm" times are kept as "HH:mm", as Parser.parseOpeningDays keeps them. */
    static class Time extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String time) throws IOException {
            // Removes every colon, so "09:30" is written back as "0930".
            out.value(time.replace(":", ""));
        }

        @Override
        public String read(JsonReader in) throws IOException {
            String time = in.nextString();
            // Takes the first four characters and inserts a colon after the second: "0930" becomes
            // "09:30". A string shorter than four characters throws
            // StringIndexOutOfBoundsException, and any characters after the fourth are dropped.
            return time.substring(0, 2) + ":" + time.substring(2, 4);
        }
    }

    /**
     * Arguments arrive as open_1, open_2, close_1, close_2, which differs from the field order;
     * each one is assigned by name.
     */
    public OpeningDay(int day_of_the_week, String open_1, String open_2, String close_1, String close_2) {
        this.day_of_the_week = day_of_the_week;
        this.open_1 = open_1;
        this.close_1 = close_1;
        this.open_2 = open_2;
        this.close_2 = close_2;
    }

    public int getDay_of_the_week() {
        return day_of_the_week;
    }

    public void setDay_of_the_week(int day_of_the_week) {
        this.day_of_the_week = day_of_the_week;
    }

    public String getOpen_1() {
        return open_1;
    }

    public void setOpen_1(String open_1) {
        this.open_1 = open_1;
    }

    public String getOpen_2() {
        return open_2;
    }

    public void setOpen_2(String open_2) {
        this.open_2 = open_2;
    }

    public String getClose_1() {
        return close_1;
    }

    public void setClose_1(String close_1) {
        this.close_1 = close_1;
    }

    public String getClose_2() {
        return close_2;
    }

    public void setClose_2(String close_2) {
        this.close_2 = close_2;
    }

    /**
     * True only when all four times are null; an empty string still counts as a time.
     */
    public boolean hasNoTimes() {
        if (this.getOpen_1() == null && this.getOpen_2() == null && this.getClose_1() == null && this.getClose_2() == null)
            return true;
        return false;
    }


}
