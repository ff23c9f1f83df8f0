/*
 * Button for a campaign alert, with a title and either a URL or notification parameters, depending
 * on which constructor is used.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.Notif;

public class CampaignAlertButton {
    public String title;
    public String url;
    public Notif parameters;

    public CampaignAlertButton() {
    }

    public CampaignAlertButton(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public CampaignAlertButton(String title, Notif param) {
        this.title = title;
        this.parameters = param;
    }
}
