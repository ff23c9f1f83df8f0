/*
 * Response holding a result code, an error and lists of prizes grouped under string keys.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CampaignPrizesResponse implements Serializable {
    public int result;
    public String error;
    public HashMap<String, ArrayList<Prize>> prizesMap;
}
