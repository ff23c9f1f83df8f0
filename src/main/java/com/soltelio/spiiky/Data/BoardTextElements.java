/*
 * Serializable bundle of the parts used to build a board entry's text: a list of users, an offer,
 * a points reason, a user count and a text string. It is filled through the constructor and read
 * or changed through plain getters and setters.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.Data_Atomic.PointsReason;

import java.io.Serializable;
import java.util.ArrayList;

public class BoardTextElements implements Serializable {

    private ArrayList<User> users;
    private List_Offer offer;
    private PointsReason reason;
    private int n_users;
    private String text;

    /**
     * Keeps the given users list itself, so later changes to that list show up here. n_users is
     * stored separately and is not derived from the list size.
     */
    public BoardTextElements(ArrayList<User> users, List_Offer offer, PointsReason reason, int n_users, String text) {
        this.users = users;
        this.offer = offer;
        this.reason = reason;
        this.n_users = n_users;
        this.text = text;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public List_Offer getOffer() {
        return offer;
    }

    public void setOffer(List_Offer offer) {
        this.offer = offer;
    }

    public int getN_users() {
        return n_users;
    }

    public void setN_users(int n_users) {
        this.n_users = n_users;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PointsReason getReason() {
        return reason;
    }

    public void setReason(PointsReason reason) {
        this.reason = reason;
    }
}
