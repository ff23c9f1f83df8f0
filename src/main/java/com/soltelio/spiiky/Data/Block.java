/*
 * A block entry made of an id, a date and a user, built directly or read from JSON.
 */
package com.soltelio.spiiky.Data;

import com.soltelio.spiiky.CC.Parser;

import org.json.JSONObject;

public class Block {

    private Long block_id;
    private Long date;
    private User user;

    public Block(Long block_id, Long date, User user) {
        this.block_id = block_id;
        this.date = date;
        this.user = user;
    }

    public Block(){}

    /**
     * A null object leaves all three fields null. Missing id or date keys become 0, and the user
     * is passed to Parser.parseSimplerUser.
     */
    public Block(JSONObject block){
        if(block==null) return;
        this.block_id = block.optLong("block_id", 0L);
        this.date = block.optLong("date", 0L);
        this.user = Parser.parseSimplerUser(block.optJSONObject("user"));
    }

    public Long getBlockId() {
        return block_id;
    }

    public void setBlockId(Long id) {
        this.block_id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User u) {
        this.user = u;
    }
}
