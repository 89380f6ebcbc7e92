// Stand-in for MPAndroidChart's AxisBase: a small working replacement written for this project;
// an axis's range (fixed, or from the data with room before the smallest value), label positions
// (label count, granularity), label text through an IAxisValueFormatter, and label text size.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AxisBase {
    private IAxisValueFormatter valueFormatter;
    private float textSize = 10f;
    private int labelCount = 6;
    private float granularity = 0f; // 0 = none
    private boolean customMin = false, customMax = false;
    private float axisMinimum = 0f, axisMaximum = 0f;
    private float spaceMin = 0f;

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }

    /** The label text for an axis value: the formatter's, or a plain number. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : plainNumber(value);
    }

    /** A whole number without decimals, otherwise one decimal. */
    public static String plainNumber(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(Locale.US, "%.1f", value);
    }

    /** Label text size in dp. */
    public void setTextSize(float dp) { textSize = dp; }
    public float getTextSize() { return textSize; }
    public void setLabelCount(int count) { labelCount = count; }
    /** Smallest step between two labels, in axis units. */
    public void setGranularity(float g) { granularity = g; }

    public void setAxisMinimum(float min) { customMin = true; axisMinimum = min; }
    public void setAxisMaximum(float max) { customMax = true; axisMaximum = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisRange() { return axisMaximum - axisMinimum; }
    /** Extra room (axis units) before the smallest data value. */
    public void setSpaceMin(float space) { spaceMin = space; }

    /** Sets the drawn range from the data's range, keeping any fixed minimum/maximum. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMin ? axisMinimum : dataMin - spaceMin;
        float max = customMax ? axisMaximum : dataMax;
        if (max <= min) {
            float pad = granularity > 0 ? granularity : 1f;
            if (!customMin) min -= pad;
            if (!customMax) max += pad;
            if (max <= min) max = min + pad;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /**
     * Values at which labels (and grid lines) go, within the drawn range: about labelCount of
     * them, at least the granularity apart and on its multiples.
     */
    public float[] getLabelValues() {
        double min = axisMinimum, max = axisMaximum;
        double interval = (max - min) / (labelCount - 1);
        if (granularity > 0) interval = Math.ceil(interval / granularity - 1e-6) * granularity;
        double align = granularity > 0 ? granularity : interval;
        double first = Math.ceil(min / align - 1e-6) * align;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + interval * 1e-6; v += interval) values.add((float) v);
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }
}
