// Stand-in for MPAndroidChart's LimitLine: a small working replacement written for this project;
// a straight line across the plot at one axis value, solid or dashed.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine {
    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = Color.rgb(237, 91, 91);
    private float[] dash; // line length, space length, phase (dp); null = solid

    public LimitLine(float limit) { this.limit = limit; }

    public float getLimit() { return limit; }
    public void setLineWidth(float dp) { lineWidth = dp; }
    public float getLineWidth() { return lineWidth; }
    public void setLineColor(int color) { lineColor = color; }
    public int getLineColor() { return lineColor; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[] { lineLength, spaceLength, phase };
    }

    /** The dash in pixels for the given density, or null when the line is solid. */
    public DashPathEffect getDashPathEffect(float density) {
        return dash == null ? null
                : new DashPathEffect(new float[] { dash[0] * density, dash[1] * density }, dash[2] * density);
    }
}
