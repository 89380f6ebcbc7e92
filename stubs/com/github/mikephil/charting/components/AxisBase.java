// Stand-in for MPAndroidChart's AxisBase: a small working replacement written for this project;
// an axis's range (fixed or from the data), label positions (label count, granularity), label
// text through an IAxisValueFormatter, grid/axis-line flags and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter valueFormatter;
    protected boolean drawLabels = true;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int gridColor = Color.rgb(220, 220, 220);
    protected float gridLineWidth = 1f;
    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidth = 1f;
    protected int labelCount = 6;
    protected boolean forceLabels = false;
    protected float granularity = 1f;
    protected boolean granularityEnabled = false;
    protected boolean customMin = false, customMax = false;
    protected float axisMinimum = 0f, axisMaximum = 0f;
    protected float spaceMin = 0f, spaceMax = 0f;
    protected final List<LimitLine> limitLines = new ArrayList<>();
    protected boolean drawLimitLinesBehindData = false;

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    /** The label text for an axis value: the formatter's, or a plain number. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : plainNumber(value);
    }

    /** A whole number without decimals, otherwise one decimal. */
    public static String plainNumber(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setGridLineWidth(float dp) { gridLineWidth = dp; }
    public float getGridLineWidth() { return gridLineWidth; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineWidth(float dp) { axisLineWidth = dp; }
    public float getAxisLineWidth() { return axisLineWidth; }

    public void setLabelCount(int count) { labelCount = Math.max(2, Math.min(25, count)); forceLabels = false; }
    public void setLabelCount(int count, boolean force) { setLabelCount(count); forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setGranularity(float g) { granularity = g; granularityEnabled = true; }
    public float getGranularity() { return granularity; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public boolean isGranularityEnabled() { return granularityEnabled; }

    public void setAxisMinimum(float min) { customMin = true; axisMinimum = min; }
    public void setAxisMaximum(float max) { customMax = true; axisMaximum = max; }
    public void resetAxisMinimum() { customMin = false; }
    public void resetAxisMaximum() { customMax = false; }
    public boolean isAxisMinCustom() { return customMin; }
    public boolean isAxisMaxCustom() { return customMax; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
    public float getAxisRange() { return axisMaximum - axisMinimum; }
    /** Extra room (axis units) before the smallest and after the largest data value. */
    public void setSpaceMin(float space) { spaceMin = space; }
    public void setSpaceMax(float space) { spaceMax = space; }
    public float getSpaceMin() { return spaceMin; }
    public float getSpaceMax() { return spaceMax; }

    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeLimitLine(LimitLine l) { limitLines.remove(l); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    public void setDrawLimitLinesBehindData(boolean behind) { drawLimitLinesBehindData = behind; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return drawLimitLinesBehindData; }

    /** Sets the drawn range from the data's range, keeping any fixed minimum/maximum. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMin ? axisMinimum : dataMin - spaceMin;
        float max = customMax ? axisMaximum : dataMax + spaceMax;
        if (max <= min) {
            float pad = granularityEnabled && granularity > 0 ? granularity : 1f;
            if (!customMin || customMax) min -= pad;
            if (!customMax || customMin) max += pad;
            if (max <= min) max = min + pad;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /** Values at which labels (and grid lines) go, within the drawn range. */
    public float[] getLabelValues() {
        double min = axisMinimum, max = axisMaximum, range = max - min;
        if (forceLabels) {
            float[] v = new float[labelCount];
            for (int i = 0; i < labelCount; i++) v[i] = (float) (min + range * i / (labelCount - 1));
            return v;
        }
        double interval = range / (labelCount - 1);
        if (granularityEnabled && granularity > 0) interval = Math.ceil(interval / granularity - 1e-6) * granularity;
        if (interval <= 0) return new float[] { (float) min };
        double align = granularityEnabled && granularity > 0 ? granularity : interval;
        double first = Math.ceil(min / align - 1e-6) * align;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + interval * 1e-6 && values.size() < 100; v += interval) values.add((float) v);
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }
}
