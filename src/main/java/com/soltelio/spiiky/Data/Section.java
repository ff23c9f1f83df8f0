/*
 * Holds one top-level section with its children, count, icon and ui_parent kind. The fields are
 * public as well as reached through getters, so Parser or Gson can fill them and screens can read
 * either way. selected is the only state screens change.
 */
package com.soltelio.spiiky.Data;

import com.google.gson.annotations.SerializedName;
import com.soltelio.spiiky.Data_Atomic.ChildSection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level category of offers (ui_parent 1 or 0) or of shopping cards (ui_parent 2). Built by
 * Parser or read by Gson from categories/sections, so the fields carry the JSON names.
 */
public class Section implements Serializable {

    public long id;
    public String name;
    /**
     * Number of results the server reported for this section.
     */
    public int results_count;
    public ArrayList<ChildSection> childs;
    /**
     * Gson maps the JSON key icon_name to this field.
     */
    @SerializedName("icon_name")
    public String iconId;
    public String short_name;
    public int ui_parent;
    /**
     * Selection is local UI state, not set by the constructor.
     */
    public boolean selected = false;

    public Section(long id, String name, int results_count, ArrayList<ChildSection> childs, String iconId, String short_name, int ui_parent) {
        this.id = id;
        this.name = name;
        this.results_count = results_count;
        this.childs = childs;
        this.iconId = iconId;
        this.short_name = short_name;
        this.ui_parent = ui_parent;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ChildSection> getChildren() {
        return childs;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean hasChildren() {
        // An empty list and a null list both count as no children.
        return childs != null && !childs.isEmpty();
    }

    public String getIconId() {
        return iconId;
    }

    public int getUIParent() {
        return ui_parent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
