package com.soltelio.spiiky.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A plain holder with public fields and no logic; every field starts at its Java default.
 */
public class FidelitySummaryResponse implements Serializable {
    public double fidelity_points;
    public long points_expiration;
    public String prizeLogo1, prizeLogo2, prizeLogo3;
    public List<Campaign> active_campaigns;
}
