// Stand-in for MPAndroidChart's IAxisValueFormatter: a small working replacement written for this
// project; turns an axis position into the label text drawn at that position.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
