/*
 * Response holding a result code, an error and a single campaign.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

public class CampaignResponse implements Serializable {
    public int result;
    public String error;
    public Campaign campaign;
}
