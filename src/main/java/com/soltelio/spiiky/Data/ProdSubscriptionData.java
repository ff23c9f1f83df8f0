/*
 * Serializable holder for a subscription's sign-in state and trial day counts. Values are set
 * through the constructor or setters without any checks, so trial_days_left may be negative or
 * larger than trial_days.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

public class ProdSubscriptionData implements Serializable {

    private boolean signed_in;
    private int trial_days;
    private int trial_days_left;

    public ProdSubscriptionData(boolean signed_in, int trial_days, int trial_days_left) {
        this.signed_in = signed_in;
        this.trial_days = trial_days;
        this.trial_days_left = trial_days_left;
    }

    public boolean isSigned_in() {
        return signed_in;
    }

    public void setSigned_in(boolean signed_in) {
        this.signed_in = signed_in;
    }

    public int getTrial_days() {
        return trial_days;
    }

    public void setTrial_days(int trial_days) {
        this.trial_days = trial_days;
    }

    public int getTrial_days_left() {
        return trial_days_left;
    }

    public void setTrial_days_left(int trial_days_left) {
        this.trial_days_left = trial_days_left;
    }
}
