// Stand-in for MPAndroidChart's Legend: a small working replacement written for this project;
// a row at the bottom of the chart with a coloured square and label per data set, followed by
// any extra entries.
package com.github.mikephil.charting.components;

public class Legend {
    private float xEntrySpace = 6f;
    private int[] extraColors = new int[0];
    private String[] extraLabels = new String[0];

    /** Space (dp) after each entry. */
    public void setXEntrySpace(float dp) { xEntrySpace = dp; }
    public float getXEntrySpace() { return xEntrySpace; }

    /** Entries shown after those of the data sets. */
    public void setExtra(int[] colors, String[] labels) {
        extraColors = colors.clone();
        extraLabels = labels.clone();
    }
    public int[] getExtraColors() { return extraColors; }
    public String[] getExtraLabels() { return extraLabels; }
}
