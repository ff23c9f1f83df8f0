/*
 * Serializable campaign button with a target URL or parameters, plus optional alert HTML and its
 * own alert buttons.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.Notif;

import java.io.Serializable;
import java.util.List;

public class CampaignButton implements Serializable {
    public String title;
    public String url;
    public Notif parameters;

    public String alert_html;
    public List<CampaignAlertButton> alert_buttons;
}
