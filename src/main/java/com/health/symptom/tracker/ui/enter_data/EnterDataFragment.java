package com.health.symptom.tracker.ui.enter_data;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.HelperSymptom;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.LayoutDatePickerTwo;
import com.health.symptom.tracker.LayoutNote;
import com.health.symptom.tracker.LayoutSeekBar;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.Symptom;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

/**
 * Shows three layouts: One to choose the date, one to show the data entry sliders, and one to
 * add a note.
 */
public class EnterDataFragment extends FragmentNavigation {

    private Button submitButtonEnter;
    private SymptomRepo repo;
    private LayoutSeekBar mySeekBarLayout;
    private LayoutNote myNoteLayout;
    private LinearLayout enterDataLayout = null;
    private ArrayList<Symptom> symptomArrayList;
    private NestedScrollView scrollView;
    private DatePickerDialog datePickerDialog;
    private LayoutDatePickerTwo myDatePickerLayoutTwo;
    private ImageView changeDateRightArrow;
    private long dateUpdated;
    private int dayUpdated;
    private int monthUpdated;
    private int yearUpdated;
    /**
     * Passed to setMinDate as epoch milliseconds, so the earliest day that can be picked is 1
     * January 1970 (UTC).
     */
    private int zero = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_enter_data, container, false);

        // Make a new Database repository.
        repo = new SymptomRepo(getActivity());

        mySeekBarLayout = new LayoutSeekBar(getActivity(), true);

        myNoteLayout = new LayoutNote(getActivity(), true);

        enterDataLayout = (LinearLayout) v.findViewById(R.id.enterDataLayout);
        // Add the layout with seek bars for each symptom.
        enterDataLayout.addView(mySeekBarLayout);
        // Add the layout with the notes text field.
        enterDataLayout.addView(myNoteLayout);

        submitButtonEnter = (Button) v.findViewById(R.id.submitButtonEnter);
        submitButtonEnter.setOnClickListener(new View.OnClickListener() {
            // The entry is saved before navigating away. The toast always shows, because
            // addEntryToDb returns nothing that could report a failure.
            public void onClick(View v1) {

                // Hide the keyboard.
                KeyboardHider.hideKeyboardFrom(getContext(), getView());

                // Save a new entry to the database.
                addEntryToDb(System.currentTimeMillis());

                // Show the health record saved message.
                Toast.makeText(getContext(), getString(R.string.health_record_saved_msg),
                        Toast.LENGTH_SHORT).show();

                // Navigate back to the home screen.
                Navigation.findNavController(v1).navigate(R.id.action_enter_data_to_navigation_home);
            }
        });

        // Add the date picker layout that lets the user change the current date.
        myDatePickerLayoutTwo = new LayoutDatePickerTwo(getActivity());
        LinearLayout datePickerLayoutTwo = (LinearLayout) v.findViewById(R.id.datePickerLayoutTwo);
        datePickerLayoutTwo.addView(myDatePickerLayoutTwo);

        // Get the current date from the date picker layout.
        dateUpdated = myDatePickerLayoutTwo.getDateUpdated();
        dayUpdated = myDatePickerLayoutTwo.getDayUpdated();
        monthUpdated = myDatePickerLayoutTwo.getMonthUpdated();
        yearUpdated = myDatePickerLayoutTwo.getYearUpdated();

        // Get the change date button.
        myDatePickerLayoutTwo.buttonTo.setOnClickListener(new View.OnClickListener() {

            // A new dialog is built on every tap and opens on the last day picked.
            public void onClick(View view) {

                // Get current date by calender.
                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Convert to milliseconds since the year 1970.
                                dateUpdated = HelperDate.convertYMDToLongFromNoonHour(year, monthOfYear, dayOfMonth);
                                // save year, month, day for use later if the picker is opened again.
                                yearUpdated = year;
                                // monthOfYear is zero-based (0 = January). The dialog constructor
                                // expects the same when it is reopened.
                                monthUpdated = monthOfYear;
                                dayUpdated = dayOfMonth;
                                drawPage();
                            }
                        }, yearUpdated, monthUpdated, dayUpdated);
                // This only affects spinner-style pickers, where it hides the side calendar.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);

                // Set the minimum date, do not let the user go back farther than this day.
                datePickerDialog.getDatePicker().setMinDate(zero);
                // Set the maximum date, do not allow the user to go forward into the future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                // Show the date picker.
                datePickerDialog.show();
            }
        });

        // Kept so drawPage can hide or show the arrow after each date change.
        changeDateRightArrow = myDatePickerLayoutTwo.getChangeDateRightArrow();

        scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);

        return v;
    }

    /**
     * Runs each time the view is recreated, so the sliders are reset and the page starts at the
     * top.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the title for this page on the action bar.
        getActivity().setTitle(getString(R.string.add_health_record_title));

        // Reset all the symptom slider widgets.
        mySeekBarLayout.resetSeekBarProgress();

        // Scroll to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Make a new entry from the data fields.
     */
    private void addEntryToDb(long dateOfCurrentRecord) {

        // Start a new list of the symptom levels to store.
        symptomArrayList = new ArrayList<>();
        // Get the list of labels.
        ArrayList<SymptomLabel> symptomLabelArrayList = repo.getSymptomLabels();

        // Compare the day of the current record with the chosen day.
        int daysInBetween = HelperDate.getDaysInBetween(HelperDate.getFromBeginningOfDay(dateOfCurrentRecord),
                HelperDate.getFromBeginningOfDay(dateUpdated));

        // Both days are cut to their start first, so the time of day never changes the count. When
        // the result is below 1, the record date comes from getDateUnique for the chosen date
        // rather than the current time. Every symptom row and the note share this one timestamp.
        if (daysInBetween < 1) {
            // Use a unique date derived from the chosen date.
            dateOfCurrentRecord = repo.getDateUnique(dateUpdated);
        }

        // Counts active labels only. seekBarList must hold one bar per active label, in the order
        // getSymptomLabels returns them. Otherwise values go to the wrong symptom or get() throws.
        int positionIndex = 0;
        // Create a new entry in the database for every symptom in the Symptom Label table.
        for (int i = 0; i < symptomLabelArrayList.size(); i++) {

            // Inactive labels still get a row, so every label has a value at this timestamp.
            if (symptomLabelArrayList.get(i).getIsActive() == HelperSymptom.isActive) {
                // Get the value for the current symptom from corresponding seek bar.
                symptomArrayList.add(new Symptom(symptomLabelArrayList.get(i).getSymptomID(),
                        mySeekBarLayout.seekBarList.get(positionIndex).getProgress(),
                        dateOfCurrentRecord));
                positionIndex++;
            } else {
                // If not active set the symptom value to zero in the database.
                symptomArrayList.add(new Symptom(symptomLabelArrayList.get(i).getSymptomID(),
                        0, dateOfCurrentRecord));
            }
        }

        // Insert multiple records for one day into the database.
        repo.insertRecord(symptomArrayList);

        // Add the note to the database.
        repo.insertNote(dateOfCurrentRecord, myNoteLayout.getNote());
    }

    /**
     * Draw the date in the date picker.
     */
    private void drawPage() {

        // Draw the date picker.
        myDatePickerLayoutTwo.draw(dateUpdated);

        // Don't let the user move into the future past the current day.
        if (HelperDate.getDaysInBetween(HelperDate.getFromBeginningOfDay(dateUpdated), System.currentTimeMillis()) <= 1) {
            // Reached when one day or less lies between the start of the chosen day and now, so
            // the arrow cannot step past today.
            changeDateRightArrow.setVisibility(View.INVISIBLE);
        } else {
            // Show the right arrow now that we know the user can move forward into the future.
            changeDateRightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Make the bottom bar invisible when this page is being shown.
     */
    public void hideBottomNavigationBar() {
        // Get the bottom navigation bar.
        BottomNavigationView navigationBar = getActivity().findViewById(R.id.nav_view);
        // Make the bottom navigation bar are invisible.
        navigationBar.setVisibility(View.GONE);
    }
}
