// Stand-in for MPAndroidChart's YAxis: a small working replacement written for this project;
// a vertical axis (left or right) with an optional zero line; a range taken from the data gets
// 10% room above and below.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency dependency;
    private boolean drawZeroLine = false;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public YAxis() { this(AxisDependency.LEFT); }
    public YAxis(AxisDependency dependency) { this.dependency = dependency; xOffset = 6f; }

    public AxisDependency getAxisDependency() { return dependency; }
    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
    public void setZeroLineColor(int color) { zeroLineColor = color; }
    public int getZeroLineColor() { return zeroLineColor; }
    public void setZeroLineWidth(float dp) { zeroLineWidth = dp; }
    public float getZeroLineWidth() { return zeroLineWidth; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float pad = Math.abs(dataMax - dataMin) * 0.1f;
        super.calculate(dataMin - pad, dataMax + pad);
    }
}
