// Stand-in for MPAndroidChart's axis settings: line width (dp), grid lines, minimum, label count
// and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float axisLineWidth = 1f;
    private boolean drawGridLines = true;
    private boolean gridDashed;
    private Float axisMinimum;
    private int labelCount = 6;
    private boolean forceLabels;
    private IAxisValueFormatter valueFormatter;

    public void setAxisLineWidth(float widthDp) { axisLineWidth = widthDp; }

    public float getAxisLineWidth() { return axisLineWidth; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void disableGridDashedLine() { gridDashed = false; }

    public boolean isGridDashedLineEnabled() { return gridDashed; }

    public void setAxisMinValue(float min) { axisMinimum = min; }

    /** Null when the minimum follows the data. */
    public Float getAxisMinimum() { return axisMinimum; }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(0, count);
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    public String format(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
