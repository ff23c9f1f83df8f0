/*
 * Serializable board entry holding an id, a user, three integer type codes, a date string and its
 * text elements. It also has an optional prize and an inactive flag.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

public class Board_Elem implements Serializable{

    private long id;
    private User user;
    private int type;
    private int icon_type;
    private int target_type;
    private BoardTextElements textElements;

    /**
     * Neither constructor sets prize. It stays null until setPrize is called.
     */
    private Prize prize;
    private String date;
    /**
     * Only the eight-argument constructor can set this flag. There is no setter, so it cannot
     * change after construction.
     */
    private boolean isInactive = false;

    public Board_Elem(long id, User u, int type, int icon_type, int target_type, String date, BoardTextElements textElements, boolean _isInactive) {
        this.id = id;
        this.user = u;
        this.type = type;
        this.icon_type = icon_type;
        this.target_type = target_type;
        this.date = date;
        this.textElements=textElements;
        this.isInactive=_isInactive;
    }

    /**
     * Same as the full constructor with isInactive set to false.
     */
    public Board_Elem(long id, User u, int type, int icon_type, int target_type, String date, BoardTextElements textElements) {
        this(id, u, type, icon_type, target_type, date, textElements, false);
    }

    public BoardTextElements getTextElements() {
        return textElements;
    }

    public void setTextElements(BoardTextElements textElements) {
        this.textElements = textElements;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public Prize getPrize() {
        return prize;
    }

    public void setPrize(Prize prize) {
        this.prize = prize;
    }

    public boolean isInactive() {
        return isInactive;
    }
}
