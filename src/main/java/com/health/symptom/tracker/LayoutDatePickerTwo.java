package com.health.symptom.tracker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.joda.time.DateTime;

/**
 * A single-date row: a left arrow, the date text, and a right arrow that starts hidden.
 */
public class LayoutDatePickerTwo extends LinearLayout {


    private HelperPixel myPixelHelper;
    private LinearLayout.LayoutParams layoutParams;


    private long dateUpdated;
    private DateTime jodaDateUpdated;
    private int yearUpdated, monthUpdated, dayUpdated;


    // change date layout
    public LinearLayout buttonTo;
    private TextView changeDateTextView;
    private ImageView changeDateLeftArrow, changeDateRightArrow;


    public LayoutDatePickerTwo(Context context) {
        super(context);

        // pixel helper
        myPixelHelper = new HelperPixel(context);

        // main layout view
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(layoutParams);


        // date info ...
        dateUpdated = System.currentTimeMillis(); // current date millis
        jodaDateUpdated = new DateTime(dateUpdated); // helper variable to display correct date
        // As in LayoutDatePicker, the month is stored 0-based.
        yearUpdated = jodaDateUpdated.getYear();
        monthUpdated = jodaDateUpdated.getMonthOfYear() - 1;
        dayUpdated = jodaDateUpdated.getDayOfMonth();
        // Today is run through the same end-of-range conversion as LayoutDatePicker's end date.
        dateUpdated = HelperDate.convertYMDToLongTo(yearUpdated, monthUpdated, dayUpdated);


        // button to layout
        buttonTo = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, myPixelHelper.convertDptoPx(10), 0, myPixelHelper.convertDptoPx(10));
        buttonTo.setGravity(Gravity.CENTER);
        buttonTo.setLayoutParams(layoutParams);


        // change date info
        changeDateTextView = new TextView(getContext());
        // The arrows below reuse this same LayoutParams object. The margins set for them
        // therefore also apply to the text view, and all three share one set of params.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        changeDateTextView.setLayoutParams(layoutParams);
        changeDateTextView.setTextAppearance(getContext(), R.style.my_text_big_black);
        changeDateTextView.setPadding(0, 0, 0, 0);

        // change date left arrow
        changeDateLeftArrow = new ImageView(getContext());
        changeDateLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_left_grey_24dp);
        layoutParams.setMargins(myPixelHelper.convertDptoPx(10), 0, myPixelHelper.convertDptoPx(10), 0);
        changeDateLeftArrow.setLayoutParams(layoutParams);

        // change date right arrow
        changeDateRightArrow = new ImageView(getContext());
        changeDateRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_grey_24dp);
        layoutParams.setMargins(myPixelHelper.convertDptoPx(10), 0, myPixelHelper.convertDptoPx(10), 0);
        changeDateRightArrow.setLayoutParams(layoutParams);

        // hide change date right arrow
        changeDateRightArrow.setVisibility(View.INVISIBLE);


        // add views to layout
        buttonTo.addView(changeDateLeftArrow);
        buttonTo.addView(changeDateTextView);
        // The views are added in the order left, text, right. The right arrow is INVISIBLE rather
        // than GONE, so it keeps its space and the text stays centred.
        buttonTo.addView(changeDateRightArrow);


        // add main time period layout : button to
        this.addView(buttonTo);


        // draw date ..
        draw(dateUpdated);
    }


    /**
     * Getters
     */
    public long getDateUpdated() {
        // Set only in the constructor. draw changes the displayed text, not this value.
        return dateUpdated;
    }

    public int getYearUpdated() {
        return yearUpdated;
    }

    public int getMonthUpdated() {
        return monthUpdated;
    }

    public int getDayUpdated() {
        return dayUpdated;
    }


    /**
     * Draw date
     */
    public void draw(long date) {
        // Changes only the displayed text; the stored date and its fields stay as they were.
        changeDateTextView.setText(HelperDate.getFormattedDateForEnterData(date));
    }


    /**
     * Get change date right arrow
     */
    public ImageView getChangeDateRightArrow() {
        // Exposes the right arrow, which starts INVISIBLE, so its visibility can be changed from
        // outside.
        return changeDateRightArrow;
    }


}
