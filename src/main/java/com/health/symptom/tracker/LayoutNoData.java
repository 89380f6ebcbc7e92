/*
 * Builds a white panel 300dp tall whose only content is a centered "no data" message; all the work
 * happens in the constructor.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LayoutNoData extends LinearLayout {


    // data variables
    private HelperPixel myPixelHelper;

    // views
    private TextView noDataTextView;


    public LayoutNoData(Context context) {
        super(context);


        // pixel helper
        myPixelHelper = new HelperPixel(context);

        // main layout view
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // The height is fixed at 300dp, whatever the text size, so the panel takes the same space
        // as the content it stands in for.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, myPixelHelper.convertDptoPx(300));
        this.setLayoutParams(layoutParams);


        // no data text view
        noDataTextView = new TextView(context);
        noDataTextView.setText(getResources().getString(R.string.no_data_to_display_string));
        noDataTextView.setTextAppearance(getContext(), R.style.my_text_no_data);
        // The TextView is added without params, so it fills the panel's width and this gravity
        // centers the text horizontally.
        noDataTextView.setGravity(Gravity.CENTER);
        // 140dp of top padding pushes the text down toward the middle of the 300dp panel.
        noDataTextView.setPadding(0, myPixelHelper.convertDptoPx(140), 0, 0);


        // add views to layout
        this.addView(noDataTextView);
    }


}
