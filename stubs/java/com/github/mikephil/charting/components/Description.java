// Stand-in for MPAndroidChart's chart description text (drawn bottom right when not empty).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
