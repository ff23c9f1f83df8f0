/*
 * Serializable container for three UseTime values, each null until its setter runs; nothing here
 * relates or checks them.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.UseTime;

import java.io.Serializable;

public class TriUseTime implements Serializable {

    private UseTime ut1, ut2, ut3;

    public TriUseTime() {}

    public UseTime getUt1() {
        return ut1;
    }

    public void setUt1(UseTime ut1) {
        this.ut1 = ut1;
    }

    public UseTime getUt2() {
        return ut2;
    }

    public void setUt2(UseTime ut2) {
        this.ut2 = ut2;
    }

    public UseTime getUt3() {
        return ut3;
    }

    public void setUt3(UseTime ut3) {
        this.ut3 = ut3;
    }

}
