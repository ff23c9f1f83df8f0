/*
 * Holds, immutable once built, what the buyer entered for a gift: the sender's name, the
 * recipient's name, surname and email, the message and a template id. A template id of zero or
 * below means no template.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

/**
 * Recipient and message of an offer bought as a gift; a template id of zero or below means no
 * template.
 */
public class PaymentGiftData implements Serializable {

    private String sender_name;
    private String name;
    private String surname;
    private String email;
    private String message;
    /**
     * Zero or below means no template was picked, so only values above zero name one.
     */
    private int template_id;

    public PaymentGiftData(String sender_name, String name, String surname, String email, String message, int template_id) {
        this.sender_name = sender_name;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.message = message;
        this.template_id = template_id;
    }

    public String getSenderName() {
        return sender_name;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public int getTemplateId() {
        return template_id;
    }
}
