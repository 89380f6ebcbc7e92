/*
 * Builds a vertical date-range panel: a "from" row and a "to" row, each showing a label, a
 * formatted date and a calendar icon, above a wrapping row that shows day and record counts and,
 * optionally, an average icon. The constructor asks SymptomRepo for the default range length and
 * the first record's date, and sets the initial range to end today and start no earlier than that
 * first record. After construction, callers refresh the shown values by passing their own bounds
 * to drawDates, drawDaysRecords and drawAverage. buttonFrom and buttonTo are public fields, so
 * code outside this class reaches those rows directly.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class LayoutDatePicker extends LinearLayout {


    // data variables
    private SymptomRepo repo;
    /**
     * Converts dp values to pixels for every margin, padding and fixed size below, so sizes follow
     * screen density.
     */
    private HelperPixel myPixelHelper;
    /**
     * Reused as a scratch variable: each view gets a freshly constructed params object before it
     * is set, so no two views share margins or gravity.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * All three are set once in the constructor; the draw methods only change labels, so these
     * keep their constructor-time values.
     */
    private long dateTo, dateFrom, firstRecord;
    private DateTime jodaDateTo, jodaDateFrom;
    /**
     * Months here are 0-based (0 to 11), because the constructor subtracts one from Joda's 1-to-12
     * month; days run from 1.
     */
    private int yearFrom, monthFrom, dayFrom;
    private int yearTo, monthTo, dayTo;
    /**
     * Hold only the values computed by the most recent drawDaysRecords call; they stay 0 until it
     * runs.
     */
    private int days, numberOfRecords;


    // from to date layout
    public LinearLayout buttonFrom, buttonTo;
    private TextView textViewFromString, textViewToString, textViewFrom, textViewTo;
    private ImageView imageViewFrom, imageViewTo;


    // bottom days records layout
    private FlexboxLayout daysRecordsLayout;
    private LinearLayout daysRecordsLeftLayout;
    private TextView textViewDaysString, textViewDays;
    private LinearLayout daysRecordsMiddleLayout;
    private TextView textViewRecordsString, textViewRecords;
    /**
     * Stays null when the constructor gets canSelectAverage false, along with the two fields
     * below.
     */
    private LinearLayout daysRecordsRightLayout; // only past data
    private TextView textViewAverageString;
    private ImageView imageViewAverage;


    /**
     * canSelectAverage decides whether the third group (average label and icon) is built;
     * drawAverage depends on that group existing.
     */
    public LayoutDatePicker(Context context, boolean canSelectAverage) {
        super(context);

        // pixel helper
        myPixelHelper = new HelperPixel(context);

        // main layout view
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_grey));
        // Vertical margins of 10dp separate this panel from its siblings in the parent.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, myPixelHelper.convertDptoPx(10), 0, myPixelHelper.convertDptoPx(10));
        this.setLayoutParams(layoutParams);

        // data ...
        repo = new SymptomRepo(context);


        // date info ...
        dateTo = System.currentTimeMillis(); // current date millis
        // Built from the raw current time before dateTo is replaced at the end of this block, so
        // the year, month and day read from it are today's.
        jodaDateTo = new DateTime(dateTo); // helper variable to display correct date
        // Subtracts one day fewer than the default range so today counts as one of the days: with
        // a range of 7, six days of millis are taken off. A range of 0 would put dateFrom one day
        // after now.
        dateFrom = dateTo - TimeUnit.DAYS.toMillis(repo.getDefaultDateRangeNumber() - 1);
        // check for first record date
        // if first record is greater than from
        // from = first record
        firstRecord = repo.getDateOfFirstRecord();
        // Moves the start forward to the first record when records began later than the default
        // window, so the range does not open on days before any data.
        if (firstRecord > dateFrom) dateFrom = firstRecord;
        // Rebuilt from dateFrom after the clamp above, so the year, month and day match the
        // adjusted start.
        jodaDateFrom = new DateTime(dateFrom);
        yearFrom = jodaDateFrom.getYear();
        // Joda returns months 1 to 12; subtracting one gives 0 to 11, e.g. March becomes 2, and
        // HelperDate receives the month in that form.
        monthFrom = jodaDateFrom.getMonthOfYear() - 1;
        dayFrom = jodaDateFrom.getDayOfMonth();

        // set from date
        dateFrom = HelperDate.convertYMDToLongFrom(yearFrom, monthFrom, dayFrom);
        // helper variable to display correct date to
        yearTo = jodaDateTo.getYear();
        // Same 0-based month conversion as for the start date.
        monthTo = jodaDateTo.getMonthOfYear() - 1;
        dayTo = jodaDateTo.getDayOfMonth();
        // Overwrites the raw current time with HelperDate's value for today's year, month and day,
        // so dateTo no longer holds the exact instant of construction.
        dateTo = HelperDate.convertYMDToLongTo(yearTo, monthTo, dayTo);


        // button from layout
        buttonFrom = new LinearLayout(context);
        // The "from" row is a horizontal LinearLayout by default, so its label, date and icon sit
        // side by side.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        buttonFrom.setLayoutParams(layoutParams);

        // button to layout
        buttonTo = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        buttonTo.setLayoutParams(layoutParams);


        // from date text view string
        textViewFromString = new TextView(context);
        // Width wraps the text, and a weight of 1 on all three children of the row shares leftover
        // width equally among them.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // A 10dp left margin indents the label from the panel border; the icon gets the matching
        // 10dp on its right.
        layoutParams.setMargins(myPixelHelper.convertDptoPx(10), 0, 0, 0);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        textViewFromString.setLayoutParams(layoutParams);
        textViewFromString.setText(getResources().getString(R.string.start_date_string));
        textViewFromString.setTextAppearance(getContext(), R.style.my_text_big_bold_black);
        textViewFromString.setPadding(0, 0, 0, 0);

        // to date text view string
        textViewToString = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.setMargins(myPixelHelper.convertDptoPx(10), 0, 0, 0);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        textViewToString.setLayoutParams(layoutParams);
        textViewToString.setText(getResources().getString(R.string.end_date_string));
        textViewToString.setTextAppearance(getContext(), R.style.my_text_big_bold_black);
        textViewToString.setPadding(0, 0, 0, 0);

        // from date text view
        textViewFrom = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // A 5dp gap separates the date from its label.
        layoutParams.setMargins(myPixelHelper.convertDptoPx(5), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textViewFrom.setLayoutParams(layoutParams);
        // Shows the start date after clamping and HelperDate conversion, not the raw default-range
        // start.
        textViewFrom.setText(HelperDate.getFormattedDateMMMddYYYY(dateFrom));
        textViewFrom.setTextAppearance(getContext(), R.style.my_text_big_black);

        // to date text view
        textViewTo = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.setMargins(myPixelHelper.convertDptoPx(5), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textViewTo.setLayoutParams(layoutParams);
        textViewTo.setText(HelperDate.getFormattedDateMMMddYYYY(dateTo));
        textViewTo.setTextAppearance(getContext(), R.style.my_text_big_black);


        // from image view
        imageViewFrom = new ImageView(context);
        // The icon has a fixed 50dp by 50dp size, but its weight of 1 still lets it take a share
        // of the row's leftover width.
        layoutParams = new LinearLayout.LayoutParams(myPixelHelper.convertDptoPx(50), myPixelHelper.convertDptoPx(50), 1);
        layoutParams.setMargins(0, 0, myPixelHelper.convertDptoPx(10), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        imageViewFrom.setLayoutParams(layoutParams);
        imageViewFrom.setImageResource(R.drawable.ic_date_range_black_24dp);
        imageViewFrom.setColorFilter(getContext().getResources().getColor(R.color.blue3));

        // to image view
        imageViewTo = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(myPixelHelper.convertDptoPx(50), myPixelHelper.convertDptoPx(50), 1);
        layoutParams.setMargins(0, 0, myPixelHelper.convertDptoPx(10), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        imageViewTo.setLayoutParams(layoutParams);
        imageViewTo.setImageResource(R.drawable.ic_date_range_black_24dp);
        imageViewTo.setColorFilter(getContext().getResources().getColor(R.color.blue3));


        // add views to layout
        // from
        buttonFrom.addView(textViewFromString);
        // Adding order sets left-to-right placement: label, then date, then icon; the "to" row
        // below uses the same order.
        buttonFrom.addView(textViewFrom);
        buttonFrom.addView(imageViewFrom);
        // to
        buttonTo.addView(textViewToString);
        buttonTo.addView(textViewTo);
        buttonTo.addView(imageViewTo);

        // add to main time period layout : button from and button to
        this.addView(buttonFrom);
        // In this vertical panel the "from" row sits above the "to" row, and the summary row added
        // last goes underneath both.
        this.addView(buttonTo);


        // bottom days and records info layout
        daysRecordsLayout = new FlexboxLayout(context);
        // A wrapping flex row is used so the two or three summary groups move onto a new line on
        // narrow screens instead of being squeezed.
        daysRecordsLayout.setFlexDirection(FlexDirection.ROW);
        // SPACE_EVENLY puts equal space around each group, whether two or three of them are
        // present.
        daysRecordsLayout.setJustifyContent(JustifyContent.SPACE_EVENLY);
        // BASELINE lines up the text baselines of the groups, which keeps the 20dp average icon
        // from shifting the text of the other groups.
        daysRecordsLayout.setAlignItems(AlignItems.BASELINE);
        daysRecordsLayout.setFlexWrap(FlexWrap.WRAP);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 3dp top margin and 2dp margins elsewhere keep the row just inside the panel's border.
        layoutParams.setMargins(myPixelHelper.convertDptoPx(2), myPixelHelper.convertDptoPx(3), myPixelHelper.convertDptoPx(2), myPixelHelper.convertDptoPx(2));
        daysRecordsLayout.setLayoutParams(layoutParams);
        daysRecordsLayout.setPadding(myPixelHelper.convertDptoPx(5), myPixelHelper.convertDptoPx(5), myPixelHelper.convertDptoPx(5), myPixelHelper.convertDptoPx(5));
        daysRecordsLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_grey_top_2dp));


        // days layout
        daysRecordsLeftLayout = new LinearLayout(context);
        daysRecordsLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10dp right margin spaces this group from the next; the average group at the end has no
        // right margin.
        layoutParams.setMargins(0, myPixelHelper.convertDptoPx(5), myPixelHelper.convertDptoPx(10), myPixelHelper.convertDptoPx(5));
        daysRecordsLeftLayout.setLayoutParams(layoutParams);
        daysRecordsLeftLayout.setGravity(Gravity.CENTER);

        // days string
        textViewDaysString = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textViewDaysString.setLayoutParams(layoutParams);
        textViewDaysString.setText(getResources().getString(R.string.days_date_picker_string));
        textViewDaysString.setTextAppearance(getContext(), R.style.my_text_big_bold_black);
        textViewDaysString.setPadding(0, 0, 0, 0);

        // days int
        textViewDays = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(myPixelHelper.convertDptoPx(5), 0, 0, 0);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        textViewDays.setLayoutParams(layoutParams);
        // Starts empty; it gets a number only when drawDaysRecords runs.
        textViewDays.setTextAppearance(getContext(), R.style.my_text_big_black);
        textViewDays.setPadding(0, 0, 0, 0);


        // add views to layout
        daysRecordsLeftLayout.addView(textViewDaysString);
        // The bold label comes first and the number follows it, 5dp to its right.
        daysRecordsLeftLayout.addView(textViewDays);


        // records layout
        daysRecordsMiddleLayout = new LinearLayout(context);
        daysRecordsMiddleLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, myPixelHelper.convertDptoPx(5), myPixelHelper.convertDptoPx(10), myPixelHelper.convertDptoPx(5));
        daysRecordsMiddleLayout.setLayoutParams(layoutParams);
        // Same structure as the days group: a bold label followed by a number.
        daysRecordsMiddleLayout.setGravity(Gravity.CENTER);

        // records string
        textViewRecordsString = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textViewRecordsString.setLayoutParams(layoutParams);
        textViewRecordsString.setText(getResources().getString(R.string.records_string));
        textViewRecordsString.setTextAppearance(getContext(), R.style.my_text_big_bold_black);
        textViewRecordsString.setPadding(0, 0, 0, 0);

        // records int
        textViewRecords = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(myPixelHelper.convertDptoPx(5), 0, 0, 0);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        textViewRecords.setLayoutParams(layoutParams);
        // Also starts empty until drawDaysRecords fills it.
        textViewRecords.setTextAppearance(getContext(), R.style.my_text_big_black);
        textViewRecords.setPadding(0, 0, 0, 0);


        // add views to layout
        daysRecordsMiddleLayout.addView(textViewRecordsString);
        daysRecordsMiddleLayout.addView(textViewRecords);


        // add main days records layout
        daysRecordsLayout.addView(daysRecordsLeftLayout);
        // Days on the left, records next; the optional average group is appended after these two,
        // so it always comes last.
        daysRecordsLayout.addView(daysRecordsMiddleLayout);


        // if past data
        // records right layout
        if (canSelectAverage) {
            // Built only on request; without it the flex row holds two groups, and
            // imageViewAverage stays null.
            daysRecordsRightLayout = new LinearLayout(context);
            daysRecordsRightLayout.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // No right margin, since this group is always the last item in the row.
            layoutParams.setMargins(0, myPixelHelper.convertDptoPx(5), 0, myPixelHelper.convertDptoPx(5));
            daysRecordsRightLayout.setLayoutParams(layoutParams);
            daysRecordsRightLayout.setGravity(Gravity.CENTER);

            // average string
            textViewAverageString = new TextView(context);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            textViewAverageString.setLayoutParams(layoutParams);
            textViewAverageString.setText(getResources().getString(R.string.average_date_picker_string));
            textViewAverageString.setTextAppearance(getContext(), R.style.my_text_big_bold_black);
            textViewAverageString.setPadding(0, 0, 0, 0);

            // image view - average
            imageViewAverage = new ImageView(context);
            // A smaller fixed 20dp icon with no weight, so it does not grow with the row.
            layoutParams = new LinearLayout.LayoutParams(myPixelHelper.convertDptoPx(20), myPixelHelper.convertDptoPx(20));
            layoutParams.setMargins(myPixelHelper.convertDptoPx(5), 0, 0, 0);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            imageViewAverage.setLayoutParams(layoutParams);
            // No image is set here; the icon stays blank until drawAverage picks one.
            imageViewAverage.setPadding(0, 0, 0, 0);

            // add views to layout
            daysRecordsRightLayout.addView(textViewAverageString);
            daysRecordsRightLayout.addView(imageViewAverage);
            // Attached to the flex row, not to the panel, so it wraps along with the days and
            // records groups.
            daysRecordsLayout.addView(daysRecordsRightLayout);
        }


        // add main layout to main time period layout
        this.addView(daysRecordsLayout);
    }


    /**
     * Draw dates
     */
    public void drawDates(long from, long to) {
        // from
        textViewFrom.setText(HelperDate.getFormattedDateMMMddYYYY(from));
        // to
        textViewTo.setText(HelperDate.getFormattedDateMMMddYYYY(to));
    }


    /**
     * Draw days records
     */
    public void drawDaysRecords(long from, long to) {
        // The day count comes from HelperDate for the given bounds, not from the fields set in the
        // constructor.
        days = HelperDate.getDaysInBetween(from, to);
        // Asks the repo again on every call, so the count reflects records stored since the panel
        // was built.
        numberOfRecords = repo.getNumberOfRecordsFromDateToDate(from, to);
        // The int is concatenated into a String because TextView.setText(int) treats an int as a
        // string resource ID, not as text to display.
        textViewDays.setText(days + "");
        textViewRecords.setText(numberOfRecords + "");
    }


    /**
     * Draw average from date to date
     */
    public void drawAverage(long from, long to, int symptomId) {
        // check if there is no records
        if (repo.getNumberOfRecordsFromDateToDate(from, to) == 0)
            imageViewAverage.setImageResource(HelperSymptom.getBackground(-1));
        else
            imageViewAverage.setImageResource(HelperSymptom.getBackground(repo.getAverageByIdFromDateToDate(symptomId, from, to)));
    }


    /**
     * Getters
     */
    public long getDateFrom() {
        // Returns the start computed in the constructor; drawDates and drawDaysRecords do not
        // update it.
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public int getYearFrom() {
        return yearFrom;
    }

    public int getYearTo() {
        return yearTo;
    }

    /**
     * 0-based month (0 to 11), unlike the Joda month it was derived from.
     */
    public int getMonthFrom() {
        return monthFrom;
    }

    public int getMonthTo() {
        return monthTo;
    }

    public int getDayFrom() {
        return dayFrom;
    }

    /**
     * Day of the month, from 1, as Joda's getDayOfMonth returns it.
     */
    public int getDayTo() {
        return dayTo;
    }

}
