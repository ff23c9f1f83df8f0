/*
 * Serializable pair of an expiration string and a list of UnlockCode entries, stored as given
 * without parsing or checks.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.UnlockCode;

import java.io.Serializable;
import java.util.ArrayList;

public class UnlockCard implements Serializable {

    private String expiration;
    private ArrayList<UnlockCode> unlockCodes;

    /**
     * Keeps the caller's list reference, so later changes to that list show in getUnlockCodes.
     */
    public UnlockCard(String expiration, ArrayList<UnlockCode> unlockCodes) {
        this.expiration = expiration;
        this.unlockCodes = unlockCodes;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public ArrayList<UnlockCode> getUnlockCodes() {
        return unlockCodes;
    }

    public void setUnlockCodes(ArrayList<UnlockCode> unlockCodes) {
        this.unlockCodes = unlockCodes;
    }
}
