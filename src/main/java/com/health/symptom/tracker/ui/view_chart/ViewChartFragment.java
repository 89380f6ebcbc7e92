/*
 * Charts one symptom over a date range the user picks, with that symptom's average and the range's
 * record info. With no stored records, onCreateView inflates a no-data layout and sets
 * zeroEntries, and every later callback returns early. Otherwise it embeds a chart layout and a
 * date picker layout and takes its starting range from the picker. It fills a spinner from the
 * active symptom labels and wires the From and To buttons to date dialogs. Spinner choices and
 * date choices change symptomId or a date bound, then call drawPage. The first draw happens in
 * onResume, not onViewCreated, so the page is redrawn each time the fragment resumes.
 */
package com.health.symptom.tracker.ui.view_chart;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.LayoutChart;
import com.health.symptom.tracker.LayoutDatePicker;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class ViewChartFragment extends FragmentNavigation {


    /**
     * Millisecond bounds for the repository, chart and dialogs. The int fields hold the same dates
     * as year, month and day to seed each dialog.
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

    private LayoutChart myChartLayout;
    private LinearLayout chartLayout;
    private SymptomRepo repo;
    private boolean zeroEntries;
    private Spinner spinnerSymptomId;
    /**
     * Starts at the repository's default ID, and only the spinner listener changes it. It picks
     * which symptom drawChart and drawAverage use.
     */
    private int symptomId;
    /**
     * Sets the size of the spinner array. The fill loop reads this many entries from
     * symptomLabelArrayList, so a list shorter than this count makes get throw
     * IndexOutOfBoundsException.
     */
    private int numSymptomLabels;
    private NestedScrollView scrollView;

    private ArrayList<SymptomLabel> symptomLabelArrayList;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        repo = new SymptomRepo(getActivity());
        zeroEntries = repo.zeroEntries();
        if (zeroEntries) {
            //if no records entered, show info message and exit
            View root = inflater.inflate(R.layout.layout_nodata, container, false);
            return root;
        }
        View root = inflater.inflate(R.layout.fragment_view_chart, container, false);

        myChartLayout = new LayoutChart(getContext());
        chartLayout = root.findViewById(R.id.chartLayout);
        chartLayout.addView(myChartLayout);

        myDatePickerLayout = new LayoutDatePicker(getActivity(), true);
        dateLayout = root.findViewById(R.id.dateLayout);
        dateLayout.addView(myDatePickerLayout);

        dateFrom = myDatePickerLayout.getDateFrom();
        dateTo = myDatePickerLayout.getDateTo();

        dayFrom = myDatePickerLayout.getDayFrom();
        monthFrom = myDatePickerLayout.getMonthFrom();
        yearFrom = myDatePickerLayout.getYearFrom();

        dayTo = myDatePickerLayout.getDayTo();
        monthTo = myDatePickerLayout.getMonthTo();
        yearTo = myDatePickerLayout.getYearTo();

        symptomId = repo.getDefaultSymptomID();
        numSymptomLabels = repo.getNumberOfSymptomLabelsActive();
        symptomLabelArrayList = repo.getSymptomLabelsActive();

        spinnerSymptomId =  root.findViewById(R.id.spinnerSymptomId);
        // Spinner position i shows entry i of symptomLabelArrayList. onItemSelected relies on that
        // order to turn a position back into an ID: picking the third entry gives pos 2, so
        // symptomId becomes get(2).getSymptomID().
        String[] spinnerArraySymptomId = new String[numSymptomLabels];
        for (int i = 0; i < numSymptomLabels; i++) {
            spinnerArraySymptomId[i] = symptomLabelArrayList.get(i).getSymptomIDLabel();
        }
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_layout, spinnerArraySymptomId);
        spinnerSymptomId.setAdapter(adapter);
        spinnerSymptomId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                symptomId = symptomLabelArrayList.get(pos).getSymptomID();
                drawPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }
        });

        myDatePickerLayout.buttonFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The month from DatePicker is zero-based. It is kept as is because it is
                        // passed back to the DatePickerDialog constructor the next time the dialog
                        // opens.
                        dateFrom = HelperDate.convertYMDToLongFrom(year, month, day);
                        yearFrom = year;
                        monthFrom = month;
                        dayFrom = day;
                        drawPage();
                    }
                }, yearFrom, monthFrom, dayFrom);
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                // The earliest day allowed is the start of the day of the first stored record. The
                // latest is the current dateTo, which keeps From at or before To.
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
                // The To dialog is limited to dateFrom through the end of today, so the range
                // never runs before From or into the future.
                datePickerDialog.getDatePicker().setMinDate(dateFrom);
                datePickerDialog.getDatePicker().setMaxDate(HelperDate.getToEndOfDay(System.currentTimeMillis()));
                datePickerDialog.show();

            }
        });
        scrollView = root.findViewById(R.id.scrollView);
        return root;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        String activityName = getString(R.string.view_chart_title);
        activity.setTitle(activityName);
        // Returns before scrollView is used, because it is not assigned on the no-data path.
        if (zeroEntries) {
            return;
        }
        scrollView.smoothScrollTo(0, 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This guard is needed because the spinner and the layouts are null when there are no
        // records.
        if (zeroEntries) {
            return;
        }
        // Moves the spinner to the default symptom's position without animation. The call does not
        // set symptomId itself; only the listener does that. drawPage then draws with the current
        // symptomId, and since nothing draws before this point, this also gives the first draw.
        spinnerSymptomId.setSelection(repo.getDefaultSymptomIDPosition(), false);
        drawPage();
    }

    /**
     * Redraws everything for the current symptomId and range: the chart, then the range labels,
     * the per-day record info and the symptom's average in the picker layout.
     */
    private void drawPage() {
        myChartLayout.drawChart(symptomId, dateFrom, dateTo, true);
        myDatePickerLayout.drawDates(dateFrom, dateTo);
        myDatePickerLayout.drawDaysRecords(dateFrom, dateTo);
        myDatePickerLayout.drawAverage(dateFrom, dateTo, symptomId);

    }

}
