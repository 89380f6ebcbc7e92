// Stand-in for MPAndroidChart's LineData: a small working replacement written for this project;
// the data sets a LineChart draws, with setters that apply to all of them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();
    private boolean highlightEnabled = true;

    public LineData() { }
    public LineData(LineDataSet... sets) { if (sets != null) dataSets.addAll(Arrays.asList(sets)); }
    public LineData(List<LineDataSet> sets) { if (sets != null) dataSets.addAll(sets); }

    public void addDataSet(LineDataSet set) { dataSets.add(set); }
    public List<LineDataSet> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
    public LineDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    public int getEntryCount() {
        int n = 0;
        for (LineDataSet s : dataSets) n += s.getEntryCount();
        return n;
    }

    public void setValueFormatter(IValueFormatter f) { for (LineDataSet s : dataSets) s.setValueFormatter(f); }
    public void setValueTextColor(int color) { for (LineDataSet s : dataSets) s.setValueTextColor(color); }
    public void setValueTextSize(float size) { for (LineDataSet s : dataSets) s.setValueTextSize(size); }
    public void setDrawValues(boolean enabled) { for (LineDataSet s : dataSets) s.setDrawValues(enabled); }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
        for (LineDataSet s : dataSets) s.setHighlightEnabled(enabled);
    }
    public boolean isHighlightEnabled() { return highlightEnabled; }
}
