/*
 * Serializable summary of fidelity points, their expiration date and the list of campaigns.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CampaignsResponse implements Serializable {
    public float fidelity_points;
    public Date points_expiration;
    public List<Campaign> campaigns;
}
