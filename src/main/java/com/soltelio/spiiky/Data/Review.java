/*
 * Holds one immutable review, with an author, an optional offer, the date, the score and the
 * comment. The display getters convert the raw strings on each call and cache nothing.
 */
package com.soltelio.spiiky.Data;

import android.content.Context;

import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.C_F_Spiiky;

import java.io.Serializable;

/**
 * A user's review of an offer. Built by Parser or read by Gson, so the fields carry the JSON
 * names; insert_date is the server timestamp kept as a decimal string, feedback is -1 when absent.
 */
public class Review implements Serializable {

    private User user;
    private List_Offer offer;
    private String insert_date;
    /**
     * Passed unchanged to the row's RatingBar by Item_management_reviews_adapter.
     */
    private float feedback;
    private String comment;

    public Review(User user, List_Offer offer, String insert_date, float feedback, String comment) {
        this.user = user;
        this.offer = offer;
        this.insert_date = insert_date;
        this.feedback = feedback;
        this.comment = comment;
    }

    public User getUser() {
        return user;
    }

    public List_Offer getOffer() {
        return offer;
    }

    /**
     * Returns the same string as getInsert_date; both exist for different callers.
     */
    public String getDate() {
        return insert_date;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public float getFeedback() {
        return feedback;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Computed on every call, so repeated binds repeat the HTML conversion.
     */
    public CharSequence getDisplayComment() {
        return C_F.fromHtml(comment);
    }

    public CharSequence getDisplayTimeAgo(Context context) {
        return C_F_Spiiky.getTimeAgo(context, insert_date);
    }
}
