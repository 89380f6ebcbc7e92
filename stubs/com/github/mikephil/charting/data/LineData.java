// Stand-in for MPAndroidChart's LineData: a small working replacement written for this project;
// the data sets a LineChart draws and the formatter of their value texts.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;
    private IValueFormatter valueFormatter;

    public LineData(LineDataSet... sets) { dataSets = Arrays.asList(sets); }

    public List<LineDataSet> getDataSets() { return dataSets; }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet s : dataSets) n += s.getValues().size();
        return n;
    }

    /** Formats the value text drawn above each point of every data set. */
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }

    /** Nothing is highlighted here (no touch handling), so there is nothing to switch off. */
    public void setHighlightEnabled(boolean enabled) { }
}
