package com.health.symptom.tracker;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels for layouts built in code.
 */
public class HelperPixel {

    private float density;

    public HelperPixel(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel. For example, 10dp is 10px at density 1 and 30px at density 3.
     */
    public int convertDptoPx(int dp) {
        return Math.round(dp * density);
    }
}
