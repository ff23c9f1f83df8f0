/*
 * A title paired with a list of prizes, with no parsing or behavior of its own.
 */
package com.soltelio.spiiky.Data;

import java.util.List;

public class PrizesGroup {

    public String title;
    public List<Prize> prizes;

}
