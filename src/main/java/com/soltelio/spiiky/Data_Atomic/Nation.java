/*
 * Pairs a nation's numeric id with its name, fixed once built and Serializable for passing between
 * screens.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

public class Nation implements Serializable {

    private long id;
    private String name;

    public Nation(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
