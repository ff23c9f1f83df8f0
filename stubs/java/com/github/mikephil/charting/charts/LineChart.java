// Stand-in for MPAndroidChart's LineChart (the library is not served here). It keeps the data and
// axis settings and draws them simply: left/right y axes with evenly spaced formatted labels and
// optional grid lines, the x axis at the bottom, and each data set as a polyline. It has no touch
// interaction (drag, zoom and highlight settings are accepted and ignored) and draws no legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final float[] extraOffsets = new float[4];
    private LineData data;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public void setDescription(Description description) { this.description = description; }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() { return data; }

    public void setDragEnabled(boolean enabled) { }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    public void setHighlightPerDragEnabled(boolean enabled) { }

    public void setHighlightPerTapEnabled(boolean enabled) { }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] range = data == null ? null : data.getRange();
        if (range == null) return;
        float xMin = range[0], xMax = range[1] > range[0] ? range[1] : range[0] + 1;
        float yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : range[2];
        float yMax = range[3] > yMin ? range[3] : yMin + 1;

        float text = axisLeft.getTextSize() * density;
        float left = getPaddingLeft() + extraOffsets[0] * density + (axisLeft.isEnabled() ? 4 * text : 0);
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density - (axisRight.isEnabled() ? 4 * text : 0);
        float top = getPaddingTop() + extraOffsets[1] * density + text;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density
                - (xAxis.isEnabled() ? xAxis.getTextSize() * density * 2 : 0);
        if (right <= left || bottom <= top) return;
        float sx = (right - left) / (xMax - xMin), sy = (bottom - top) / (yMax - yMin);

        // y axes: labels, grid lines, axis line
        for (int side = 0; side < 2; side++) {
            YAxis axis = side == 0 ? axisLeft : axisRight;
            if (!axis.isEnabled()) continue;
            paint.setTextAlign(side == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float ax = side == 0 ? left : right;
            for (float v : labelValues(axis, yMin, yMax)) {
                float y = bottom - (v - yMin) * sy;
                drawLabel(canvas, axis, axis.format(v), ax + (side == 0 ? -text / 2 : text / 2), y + text / 3);
                if (axis.isDrawGridLinesEnabled()) drawLine(canvas, axis, 0.5f, left, y, right, y);
            }
            drawLine(canvas, axis, axis.getAxisLineWidth(), ax, top, ax, bottom);
        }
        // x axis at the bottom
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v : labelValues(xAxis, xMin, xMax)) {
                float x = left + (v - xMin) * sx;
                drawLabel(canvas, xAxis, xAxis.format(v), x, bottom + xAxis.getTextSize() * density * 1.5f);
                if (xAxis.isDrawGridLinesEnabled()) drawLine(canvas, xAxis, 0.5f, x, top, x, bottom);
            }
            drawLine(canvas, xAxis, xAxis.getAxisLineWidth(), left, bottom, right, bottom);
        }
        // data sets
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + (entries.get(i).getX() - xMin) * sx, y = bottom - (entries.get(i).getY() - yMin) * sy;
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = left + (e.getX() - xMin) * sx, y = bottom - (e.getY() - yMin) * sy;
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, 3 * density, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(e.getY()), x, y - 5 * density, paint);
                }
            }
        }
        if (description != null && description.isEnabled() && description.getText() != null
                && !description.getText().isEmpty()) {
            setText(description);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, getHeight() - getPaddingBottom() - text / 2, paint);
        }
    }

    /** count values evenly spread from min to max (just min for one label, none for zero). */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        int n = axis.getLabelCount();
        float[] values = new float[n];
        for (int i = 0; i < n; i++) values[i] = n == 1 ? min : min + i * (max - min) / (n - 1);
        return values;
    }

    private void setText(ComponentBase part) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(part.getTextColor());
        paint.setTypeface(part.getTypeface());
        paint.setTextSize(part.getTextSize() * density);
    }

    private void drawLabel(Canvas canvas, AxisBase axis, String label, float x, float y) {
        setText(axis);
        if (label != null) canvas.drawText(label, x, y, paint);
    }

    private void drawLine(Canvas canvas, AxisBase axis, float widthDp, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getTextColor());
        paint.setStrokeWidth(widthDp * density);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
