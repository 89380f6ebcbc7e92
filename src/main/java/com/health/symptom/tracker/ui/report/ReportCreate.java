/*
 * Lets the user pick a symptom and a date range, previews its statistics and chart, and writes a
 * PDF report from them. When the repository holds no entries, a no-data layout is inflated and
 * onViewCreated returns before anything else runs. Otherwise the symptom spinner and the two date
 * dialogs update symptomId and the from/to fields, and each change calls drawPage, which redraws
 * the labels and the chart for the current selection. Once storage permission is granted, the
 * create button passes the chart bitmap, symptom label, range and notes flag to HelperPDF, and on
 * success opens the PDF and returns home.
 */
package com.health.symptom.tracker.ui.report;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.Navigation;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.LayoutChart;
import com.health.symptom.tracker.LayoutDatePicker;
import com.health.symptom.tracker.PermissionChecker;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class ReportCreate extends FragmentNavigation {
    private int numSymptomLabels;
    /**
     * Elapsed-realtime timestamp of the last accepted create click; it is reset to 0 when the view
     * is built.
     */
    private long mLastClickTime;
    private Button buttonCreateReport;
    private boolean zeroEntries;
    private HelperPDF pdfHelper;
    private LayoutChart myChartLayout;
    private LayoutDatePicker myDatePickerLayout;
    private LinearLayout dateLayout;
    private NestedScrollView scrollView;
    private PermissionChecker permissionChecker;
    private SymptomRepo repo;

    private int symptomId;
    private Spinner spinnerSymptomId;

    private boolean includeNotesFlag;

    //dates
    private long dateFrom;
    private long dateTo;

    // month day year from
    private int dayFrom;
    private int monthFrom;
    private int yearFrom;

    // month day year to
    private int dayTo;
    private int monthTo;
    private int yearTo;

    /**
     * Replaced on each from or to button click; only the latest dialog is referenced.
     */
    @Nullable
    private DatePickerDialog datePickerDialog;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root;
        // check if there is data to report
        repo = new SymptomRepo(getActivity());
        // zeroEntries chooses the layout and also makes onViewCreated return early, so none of the
        // views set up below exist in that case.
        zeroEntries = repo.zeroEntries();

        if (zeroEntries) {
            root = inflater.inflate(R.layout.layout_nodata, container, false);
        } else {
            root = inflater.inflate(R.layout.reportcreate, container, false);

            myChartLayout = new LayoutChart(getContext());
            LinearLayout l = root.findViewById(R.id.chartLayout);
            l.addView(myChartLayout);

            // get a new widget
            myDatePickerLayout = new LayoutDatePicker(getActivity(), true);
            dateLayout = root.findViewById(R.id.dateLayout);
            dateLayout.addView(myDatePickerLayout);

            // The starting range and its day, month and year parts come from the picker widget;
            // after that the fragment keeps its own copies, which the dialogs update.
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
            final ArrayList<SymptomLabel> symptomLabelArrayList = repo.getSymptomLabelsActive();

            spinnerSymptomId = root.findViewById(R.id.spinnerSymptomId);
            // Names are filled in list order, so spinner position i matches
            // symptomLabelArrayList.get(i).
            String[] symptomNames = new String[numSymptomLabels];
            for (int i = 0; i < numSymptomLabels; i++)
                symptomNames[i] = symptomLabelArrayList.get(i).getSymptomIDLabel();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), R.layout.spinner_layout, symptomNames);
            spinnerSymptomId.setAdapter(adapter);
            // Passing false selects the item without animating.
            spinnerSymptomId.setSelection(repo.getDefaultSymptomIDPosition(), false);

            spinnerSymptomId.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // snags the right record from list regardless of list's order
                    symptomId = symptomLabelArrayList.get(i).getSymptomID();
                    // Redraws the labels and chart for the newly chosen symptom over the current
                    // range.
                    drawPage();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // do nothing
                }
            });

            myDatePickerLayout.buttonFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens on the stored from date; DatePickerDialog months run 0 to 11, and that
                    // same 0-based month is stored and passed on.
                    datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            dateFrom = HelperDate.convertYMDToLongFrom(year, month, day);
                            yearFrom = year;
                            monthFrom = month;
                            dayFrom = day;
                            drawPage();
                        }
                    }, yearFrom, monthFrom, dayFrom);

                    datePickerDialog.getDatePicker().setCalendarViewShown(false);
                    // From can be picked between the start of the first recorded day and the
                    // current to date, so this dialog never puts from after to.
                    datePickerDialog.getDatePicker().setMinDate(HelperDate.getFromBeginningOfDay(repo.getDateOfFirstRecord()));
                    datePickerDialog.getDatePicker().setMaxDate(dateTo);
                    datePickerDialog.show();
                }
            });

            myDatePickerLayout.buttonTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            dateTo = HelperDate.convertYMDToLongTo(year, month, day);
                            yearTo = year;
                            monthTo = month;
                            dayTo = day;
                            drawPage();
                        }
                    }, yearTo, monthTo, dayTo);
                    datePickerDialog.getDatePicker().setCalendarViewShown(false);
                    // To is bounded below by from and above by the end of today, mirroring the
                    // from dialog's limits.
                    datePickerDialog.getDatePicker().setMinDate(dateFrom);
                    datePickerDialog.getDatePicker().setMaxDate(HelperDate.getToEndOfDay(System.currentTimeMillis()));
                    datePickerDialog.show();
                }
            });

            buttonCreateReport = root.findViewById(R.id.buttonCreateReport);
            buttonCreateReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mis-clicking prevention, using threshold of 2000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        // Example: an accepted click at 10,000 ms blocks a click at 11,500 (1,500
                        // < 2,000) but allows one at 12,100, which becomes the new mark; with the
                        // mark at 0, the first click passes once the device has been up for at
                        // least 2 seconds.
                        return;
                    } else {
                        mLastClickTime = SystemClock.elapsedRealtime();
                    }//end if

                    // permissionChecker and pdfHelper are set in onViewCreated, which runs before
                    // any click can reach this listener.
                    if (permissionChecker.isStoragePermissionGranted(true)) {
                        // Only a true result from createPDF leads to opening the file and
                        // navigating home; on false the screen stays as it is.
                        if (pdfHelper.createPDF(myChartLayout.getChart().getChartBitmap(), repo.getSymptomLabel(symptomId), dateFrom, dateTo, includeNotesFlag)) {
                            pdfHelper.openPDF();
                            Navigation.findNavController(view).navigate(R.id.action_reportCreate_to_navigation_home);
                        }
                    }
                }
            });

            final CheckBox includeNotesCheckBox = root.findViewById(R.id.checkBox);
            includeNotesCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // includeNotesFlag starts false and changes only through clicks on this box.
                    if (includeNotesCheckBox.isChecked()) {
                        includeNotesFlag = true;
                    } else {
                        includeNotesFlag = false;
                    }
                }
            });


            scrollView = root.findViewById(R.id.scrollView);
            mLastClickTime = 0;
        }

        return root;
    } //end onCreateView()

    public void onViewCreated(@NonNull View pView, Bundle savedInstanceState) {
        super.onViewCreated(pView, savedInstanceState);

        getActivity().setTitle(getString(R.string.create_report_title));

        if (zeroEntries)
            return;

        // Runs before pdfHelper and permissionChecker are created; drawPage uses neither.
        drawPage();

        // pdf helper
        pdfHelper = new HelperPDF(getContext());

        // permission checker
        permissionChecker = new PermissionChecker(getActivity());

        scrollView.smoothScrollTo(0, 0);

    } //end onViewCreated()

    private void drawPage() {

        // set labels
        myDatePickerLayout.drawDates(dateFrom, dateTo);
        myDatePickerLayout.drawDaysRecords(dateFrom, dateTo);
        myDatePickerLayout.drawAverage(dateFrom, dateTo, symptomId);

        // The chart is drawn for the current symptom and range, and then setChartInvisible is
        // called; this same chart's bitmap is what the create button hands to createPDF.
        myChartLayout.drawChart(symptomId, dateFrom, dateTo, true);
        myChartLayout.setChartInvisible();

    } //end drawPage()
}
