/*
 * Holds an immutable comment with its author and date. Being Serializable, it can travel in Intent
 * extras and Bundles.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

/**
 * A comment on an offer or product, with its author. The date is kept as the raw string the
 * server sent.
 */
public class Comment implements Serializable {

    private long id;
    private String comment;
    /**
     * May be any user; nothing here checks it against the signed-in user.
     */
    private User owner;
    private String date;

    public Comment(long id, String comment, User owner, String date) {
        this.id = id;
        this.comment = comment;
        this.owner = owner;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public User getOwner() {
        return owner;
    }

    public String getDate() {
        return date;
    }
}
