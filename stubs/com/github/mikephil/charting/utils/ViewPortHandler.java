// Stand-in for MPAndroidChart's ViewPortHandler: a small working replacement written for this
// project; holds the chart's size and the content rectangle (the plot area inside the offsets).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float chartWidth, chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
        contentRect.set(0, 0, width, height);
    }

    /** Sets the content rectangle from the four offsets (pixels) inside the chart's size. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop,
                Math.max(offsetLeft + 1, chartWidth - offsetRight),
                Math.max(offsetTop + 1, chartHeight - offsetBottom));
    }

    public RectF getContentRect() { return contentRect; }
}
