/*
 * Represents one node of a section tree: an id, a name, a result count, a selection flag that
 * starts false, and an optional list of child nodes of the same type, so sections can nest to any
 * depth. Callers test and count children through hasChilds and getChildrenCount, which treat a
 * null list and an empty list alike.
 */
package com.soltelio.spiiky.Data_Atomic;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildSection implements Serializable {

    public long id;
    public String name;
    public int results_count;
    public boolean selected = false;
    public ArrayList<ChildSection> child_sections;

    /**
     * Leaves child_sections null, which hasChilds reports as false and getChildrenCount as 0.
     */
    public ChildSection(long id, String name, int results_count) {
        this.id = id;
        this.name = name;
        this.results_count = results_count;

    }

    public ChildSection(long id, String name, int results_count, ArrayList<ChildSection> child_sections) {
        this.id = id;
        this.name = name;
        this.results_count = results_count;
        this.child_sections = child_sections;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResults_count() {
        return results_count;
    }

    public void setResults_count(int results_count) {
        this.results_count = results_count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this node's children.
     */
    public ArrayList<ChildSection> getChild_sections() {
        return child_sections;
    }

    public void setChild_sections(ArrayList<ChildSection> child_sections) {
        this.child_sections = child_sections;
    }

    public boolean hasChilds() {
        return child_sections != null && !child_sections.isEmpty();
    }

    public int getChildrenCount() {
        return child_sections != null ? child_sections.size() : 0;
    }
}
