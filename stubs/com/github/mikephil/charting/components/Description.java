// Stand-in for MPAndroidChart's Description: a small working replacement written for this
// project; the chart's description text, which this chart never draws, so only the switch the
// app turns off is kept.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) { }
}
