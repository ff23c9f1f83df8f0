/*
 * Pairs an id with a display name, both fixed once built. An empty id stands for no subcategory.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * A category or subcategory; an empty id stands for "no subcategory".
 */
public class Category implements Serializable {

    private String id;
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
