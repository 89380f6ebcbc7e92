// Stand-in for MPAndroidChart's LimitLine: a small working replacement written for this project;
// a straight line across the plot at one axis value, optionally dashed, with an optional label.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {
    private final float limit;
    private String label;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private float[] dash; // line length, space length, phase (dp); null = solid

    public LimitLine(float limit) { this(limit, ""); }
    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float dp) { lineWidth = dp; }
    public int getLineColor() { return lineColor; }
    public void setLineColor(int color) { lineColor = color; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[] { lineLength, spaceLength, phase };
    }
    public void disableDashedLine() { dash = null; }
    public boolean isDashedLineEnabled() { return dash != null; }

    /** The dash in pixels for the given density, or null when the line is solid. */
    public DashPathEffect getDashPathEffect(float density) {
        return dash == null ? null
                : new DashPathEffect(new float[] { dash[0] * density, dash[1] * density }, dash[2] * density);
    }
}
