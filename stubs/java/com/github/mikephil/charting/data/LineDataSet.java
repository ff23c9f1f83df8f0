// Stand-in for MPAndroidChart's line data set: the entries plus line, circle and value settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircles = true;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        // Keeps its own copy of the entries, and getEntries returns a read-only view of it, unlike
        // MPAndroidChart, whose data set holds and returns the caller's live list.
        this.entries = entries == null ? new ArrayList<Entry>() : new ArrayList<>(entries);
        this.label = label;
    }

    @Override public List<Entry> getEntries() { return Collections.unmodifiableList(entries); }

    @Override public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }

    @Override public int getColor() { return color; }

    /** Width in dp. */
    public void setLineWidth(float width) { lineWidth = width; }

    @Override public float getLineWidth() { return lineWidth; }

    public void setCircleColor(int color) { circleColor = color; }

    @Override public int getCircleColor() { return circleColor; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }
}
