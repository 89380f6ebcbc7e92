// Stand-in for MPAndroidChart's ComponentBase: a small working replacement written for this
// project; what every chart part shares: enabled flag, offsets, text size (dp) and text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float xOffset = 5f;
    protected float yOffset = 5f;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public float getXOffset() { return xOffset; }
    public void setXOffset(float dp) { xOffset = dp; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float dp) { yOffset = dp; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float dp) { textSize = dp; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
}
