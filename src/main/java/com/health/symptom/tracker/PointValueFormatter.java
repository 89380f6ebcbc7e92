/*
 * Formats chart value labels as whole numbers by casting to int, which drops the fraction toward
 * zero: 7.9 shows as "7" and -2.5 as "-2".
 */
package com.health.symptom.tracker;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PointValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + (int) value;
    }
}
