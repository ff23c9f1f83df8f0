/*
 * Holds a conversation row: subject, last message, read flag, the other user and an optional
 * offer. Only the two block flags have setters, so the screen can update them after a block or
 * unblock without reloading.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

/**
 * A chat conversation with another user, optionally about an offer. The date is the server
 * timestamp kept as a decimal string.
 */
public class Conversation implements Serializable {

    private long id;
    private String subject;
    private String date;
    private String last_message;
    /**
     * Whether the last message was read; this class only carries the flag.
     */
    private boolean read;
    private User user;
    private List_Offer offer;
    private boolean blocked;
    private boolean blocked_by_me;

    public Conversation(long id, String subject, String date, String last_message, boolean read,
                        User user, List_Offer offer, boolean blocked, boolean blocked_by_me) {
        this.id = id;
        this.subject = subject;
        this.date = date;
        this.last_message = last_message;
        this.read = read;
        this.user = user;
        this.offer = offer;
        this.blocked = blocked;
        this.blocked_by_me = blocked_by_me;
    }

    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public String getLast_message() {
        return last_message;
    }

    public boolean isRead() {
        return read;
    }

    public User getUser() {
        return user;
    }

    /**
     * Id of the other user, or -1 when the conversation carries no user.
     */
    public long getUserID() {
        // With user null this is -1, so callers can compare ids without a null check.
        return user != null ? user.getUser_id() : -1;
    }

    public List_Offer getOffer() {
        return offer;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlockedByMe() {
        return blocked_by_me;
    }

    /**
     * Set together with setBlocked so canUnblock reflects the latest action.
     */
    public void setBlockedByMe(boolean blocked_by_me) {
        this.blocked_by_me = blocked_by_me;
    }

    /**
     * Only the user who set the block can lift it.
     */
    public boolean canUnblock() {
        // Blocked by the other user gives blocked true and blocked_by_me false, so this is false;
        // both true gives true.
        return blocked && blocked_by_me;
    }
}
