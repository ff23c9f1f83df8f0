/*
 * Describes one image of an offer, filled through setters after the no-argument constructor. Until
 * they are called the id and sizes are 0 and the url is null.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

/**
 * One image of an offer, with its pixel size.
 */
public class OfferImage implements Serializable {

    private int id;
    private int height;
    private int width;
    private String url;

    public OfferImage() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
