// Stand-in for MPAndroidChart's Legend: a small working replacement written for this project;
// a row at the bottom of the chart with a coloured square and label per data set, followed by
// any extra entries (or only the custom entries, when set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private float formToTextSpace = 5f;
    private int[] extraColors = new int[0];
    private String[] extraLabels = new String[0];
    private int[] customColors;
    private String[] customLabels;

    public Legend() { textSize = 10f; }

    public float getFormSize() { return formSize; }
    public void setFormSize(float dp) { formSize = dp; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float dp) { xEntrySpace = dp; }
    public float getFormToTextSpace() { return formToTextSpace; }
    public void setFormToTextSpace(float dp) { formToTextSpace = dp; }

    /** Entries shown after those of the data sets. */
    public void setExtra(int[] colors, String[] labels) {
        extraColors = colors == null ? new int[0] : colors.clone();
        extraLabels = labels == null ? new String[0] : labels.clone();
    }
    public int[] getExtraColors() { return extraColors; }
    public String[] getExtraLabels() { return extraLabels; }

    /** Entries shown instead of those of the data sets (and the extras). */
    public void setCustom(int[] colors, String[] labels) {
        customColors = colors == null ? new int[0] : colors.clone();
        customLabels = labels == null ? new String[0] : labels.clone();
    }
    public void resetCustom() { customColors = null; customLabels = null; }
    public boolean isLegendCustom() { return customColors != null; }
    public int[] getCustomColors() { return customColors; }
    public String[] getCustomLabels() { return customLabels; }
}
