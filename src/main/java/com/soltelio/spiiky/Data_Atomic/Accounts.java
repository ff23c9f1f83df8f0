/*
 * Records whether a Google or a Facebook account is linked, fixed once built.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * Which social accounts are linked to the user.
 */
public class Accounts implements Serializable {

    private boolean google;
    private boolean facebook;

    public Accounts(boolean google, boolean facebook) {
        this.google = google;
        this.facebook = facebook;
    }

    public boolean isGoogle() {
        return google;
    }

    public boolean isFacebook() {
        return facebook;
    }
}
