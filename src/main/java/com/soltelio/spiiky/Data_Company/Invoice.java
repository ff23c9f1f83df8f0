/*
 * Holds one invoice as fixed values: the constructor sets each field once and the getters only
 * read them back, so nothing here changes an instance after it is built. Being Serializable, it
 * can be passed whole through Java serialization.
 */
package com.soltelio.spiiky.Data_Company;

import java.io.Serializable;

public class Invoice implements Serializable {

    private long order_id;

    private long number;

    /**
     * Kept as plain text exactly as supplied; nothing here parses or checks its format.
     */
    private String date;

    private String download_url;

    private String pay_url;

    private double total_tax_included;

    private boolean payed;

    public Invoice(long order_id, long number, String date, String download_url, String pay_url,
                   double total_tax_included, boolean payed) {
        this.order_id = order_id;
        this.number = number;
        this.date = date;
        this.download_url = download_url;
        this.pay_url = pay_url;
        this.total_tax_included = total_tax_included;
        this.payed = payed;
    }

    public long getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public boolean isPayed() {
        return payed;
    }
}
