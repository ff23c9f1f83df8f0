// Stand-in for MPAndroidChart's line data set, as read by the stand-in LineChart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    int getColor();

    float getLineWidth();

    int getCircleColor();

    boolean isDrawCirclesEnabled();

    boolean isDrawValuesEnabled();
}
