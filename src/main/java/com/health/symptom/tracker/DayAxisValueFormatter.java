/*
 * Formats chart x-axis values, which are minutes since the epoch, as dates in the default locale
 * and time zone.
 */
package com.health.symptom.tracker;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class DayAxisValueFormatter implements IAxisValueFormatter {

    private int mode = 0;
    private SimpleDateFormat sdf;

    public DayAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // For example, 1440 becomes 86,400,000 ms, one day past the epoch.
        long millis = TimeUnit.MINUTES.toMillis((long) value);
        // Mode 0 shows month and day; any other value set through setMode shows month and year.
        if(mode == 0)
            return getFormattedDateMMMd(millis);
        return getFormattedDateMMMyyyy(millis);
    }
    public void setMode(int number){
        mode = number;
    }
    private String getFormattedDateMMMd(long milliSeconds) {
        sdf = new SimpleDateFormat("MMM d");
        return sdf.format(milliSeconds);
    }
    private String getFormattedDateMMMyyyy(long milliSeconds) {
        sdf = new SimpleDateFormat("MMM yyyy");
        return sdf.format(milliSeconds);
    }

}
