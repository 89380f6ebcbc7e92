/*
 * Shows averages for a date range the user picks, read from the symptom repository. When no
 * records exist, onCreateView inflates a no-data layout and sets zeroEntries, and the other fields
 * stay unset. Otherwise it embeds a date picker layout and a seek bar layout, copies the picker's
 * starting range into the fields, and wires the From and To buttons to date dialogs. Each chosen
 * date updates one bound and its year, month and day fields, then calls drawPage. drawPage redraws
 * the range and loads the averages for that range into the seek bars.
 */
package com.health.symptom.tracker.ui.view_average;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.LayoutDatePicker;
import com.health.symptom.tracker.LayoutSeekBar;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class ViewAverageFragment extends FragmentNavigation {

    /**
     * dateFrom and dateTo are millisecond bounds given to the repository and the dialogs. The int
     * fields hold the same two dates as year, month and day, so each dialog reopens on the date
     * chosen last.
     */
    private long dateFrom;
    private long dateTo;
    private int dayFrom;
    private int yearFrom;
    private int monthFrom;
    private int dayTo;
    private int yearTo;
    private int monthTo;

    private DatePickerDialog datePickerDialog;
    private LayoutDatePicker myDatePickerLayout;
    private LinearLayout dateLayout;

    private LayoutSeekBar mySeekBarLayout;
    private LinearLayout seekBarLayout;
    private SymptomRepo repo;
    /**
     * Set once in onCreateView and read in onViewCreated. When it is true, the picker, seek bar
     * and scroll view fields are never assigned.
     */
    private boolean zeroEntries;
    private ArrayList<Integer> integerArrayList;
    private NestedScrollView scrollView;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        repo = new SymptomRepo(getActivity());
        zeroEntries = repo.zeroEntries();
        if (zeroEntries) {
            //if no records entered, show info message and exit
            View root = inflater.inflate(R.layout.layout_nodata, container, false);
            return root;
        }
        View root = inflater.inflate(R.layout.fragment_view_average, container, false);

        myDatePickerLayout = new LayoutDatePicker(getActivity(), false);
        dateLayout = root.findViewById(R.id.dateLayout);
        dateLayout.addView(myDatePickerLayout);

        mySeekBarLayout = new LayoutSeekBar(getActivity(), false);
        seekBarLayout = root.findViewById(R.id.seekBarLayout);
        seekBarLayout.addView(mySeekBarLayout);

        // The starting range comes from the picker layout's own values, so the fields match what
        // the picker shows before the user picks anything.
        dateFrom = myDatePickerLayout.getDateFrom();
        dateTo = myDatePickerLayout.getDateTo();

        dayFrom = myDatePickerLayout.getDayFrom();
        monthFrom = myDatePickerLayout.getMonthFrom();
        yearFrom = myDatePickerLayout.getYearFrom();

        dayTo = myDatePickerLayout.getDayTo();
        monthTo = myDatePickerLayout.getMonthTo();
        yearTo = myDatePickerLayout.getYearTo();

        myDatePickerLayout.buttonFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The month arrives zero-based from DatePicker. It is stored unchanged
                        // because it is passed straight back to the DatePickerDialog constructor,
                        // which takes the same form.
                        dateFrom = HelperDate.convertYMDToLongFrom(year, month, day);
                        yearFrom = year;
                        monthFrom = month;
                        dayFrom = day;
                        drawPage();
                    }
                }, yearFrom, monthFrom, dayFrom);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                // The lower limit is the start of the day of the first stored record. The upper
                // limit is the current dateTo, so From can never move past To.
                datePickerDialog.getDatePicker().setMinDate(HelperDate.getFromBeginningOfDay(repo.getDateOfFirstRecord()));
                datePickerDialog.getDatePicker().setMaxDate(dateTo);
                datePickerDialog.show();
            }
        });

        myDatePickerLayout.buttonTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        dateTo = HelperDate.convertYMDToLongTo(year, month, day);
                        yearTo = year;
                        monthTo = month;
                        dayTo = day;
                        drawPage();
                    }
                }, yearTo, monthTo, dayTo);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                // The To dialog cannot go below dateFrom or past the end of today. For example, if
                // From is set to the 10th, no earlier day can be picked here.
                datePickerDialog.getDatePicker().setMinDate(dateFrom);
                datePickerDialog.getDatePicker().setMaxDate(HelperDate.getToEndOfDay(System.currentTimeMillis()));
                datePickerDialog.show();

            }
        });
        // Assigned only on the data path, and used in onViewCreated to scroll back to the top.
        scrollView = root.findViewById(R.id.scrollView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        String activityName = getString(R.string.view_averages_title);
        activity.setTitle(activityName);
        // Returning here keeps drawPage away from the picker and seek bar fields, which are null
        // when no records exist.
        if (zeroEntries) {
            return;
        }
        // This is the first draw, made once the view exists. Every later draw comes from a date
        // dialog callback.
        drawPage();

        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * Runs after each date change. It redraws the range labels and the per-day record info for
     * dateFrom to dateTo, then loads the repository's integer averages for that range into the
     * seek bars.
     */
    private void drawPage() {
        myDatePickerLayout.drawDates(dateFrom, dateTo);
        myDatePickerLayout.drawDaysRecords(dateFrom, dateTo);
        integerArrayList = repo.getAverageFromDateToDateActive(dateFrom, dateTo);
        mySeekBarLayout.loadValuesInteger(integerArrayList);
    }
}
