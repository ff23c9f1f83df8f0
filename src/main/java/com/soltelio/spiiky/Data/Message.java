/*
 * Holds one chat message, immutable once built. Item_messages_adapter compares the author's id
 * with the signed-in user to pick the bubble side.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

/**
 * One chat message. The date is the server timestamp kept as a decimal string.
 */
public class Message implements Serializable {

    private long id;
    private String date;
    private String message;
    private boolean read;
    /**
     * May be null; such a message is drawn as the other user's.
     */
    private User user;

    public Message(long id, String date, String message, boolean read, User user) {
        this.id = id;
        this.date = date;
        this.message = message;
        this.read = read;
        this.user = user;
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }

    public User getUser() {
        return user;
    }
}
