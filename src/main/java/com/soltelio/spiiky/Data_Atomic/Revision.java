/*
 * Carries a revision number together with its unlock data, set through the constructor and read
 * through accessors; code_unlockable has a getter but no setter. shouldShowUnlockCode combines two
 * of the fields to decide whether the code is displayed.
 */
package com.soltelio.spiiky.Data_Atomic;

import com.google.android.gms.common.util.Strings;
import com.soltelio.spiiky.Data.UnlockCard;

import java.io.Serializable;

public class Revision implements Serializable {


    private int number;
    private String unlock_code;
    private boolean use_unlock_card;
    private UnlockCard unlockCard;
    private boolean code_unlockable;


    public Revision(int number, String unlock_code, boolean use_unlock_card, UnlockCard unlockCard, boolean code_unlockable) {
        this.number = number;
        this.unlock_code = unlock_code;
        this.use_unlock_card = use_unlock_card;
        this.unlockCard = unlockCard;
        this.code_unlockable = code_unlockable;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUnlock_code() {
        return unlock_code;
    }

    public void setUnlock_code(String unlock_code) {
        this.unlock_code = unlock_code;
    }

    public boolean isUse_unlock_card() {
        return use_unlock_card;
    }

    public void setUse_unlock_card(boolean use_unlock_card) {
        this.use_unlock_card = use_unlock_card;
    }

    public UnlockCard getUnlockCard() {
        return unlockCard;
    }

    public void setUnlockCard(UnlockCard unlockCard) {
        this.unlockCard = unlockCard;
    }

    public boolean isCode_unlockable() {
        return code_unlockable;
    }

    /**
     * True only when code_unlockable is false and unlock_code holds non-whitespace text. A code of
     * "   " or null hides it, and so does a true code_unlockable, whatever the code.
     */
    public boolean shouldShowUnlockCode() {
        return !code_unlockable && !Strings.isEmptyOrWhitespace(unlock_code);
    }
}
