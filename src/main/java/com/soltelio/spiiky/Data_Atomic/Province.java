/*
 * Serializable record linking a province's code and name to the numeric id of its nation; all
 * three are set once by the constructor, unchecked, and only read back through getters.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;

/**
 * A province of a nation; code is the province code.
 */
public class Province implements Serializable {

    private String code;
    private String name;
    private long nation_id;

    public Province(String code, String name, long nation_id) {
        this.code = code;
        this.name = name;
        this.nation_id = nation_id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public long getNation_id() {
        return nation_id;
    }
}
