/*
 * Serializable holder of a single image address, set once by the constructor and only read
 * afterwards.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * An image of a product.
 */
public class ProdImage implements Serializable {

    private String url;

    public ProdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
