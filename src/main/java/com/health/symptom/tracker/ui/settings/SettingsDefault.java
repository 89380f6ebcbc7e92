/*
 * Lets the user pick the default symptom and the default date range from two spinners. Each
 * spinner is set up from SymptomRepo and writes back to it on every selection. The symptom spinner
 * lists only active labels, and its positions index straight into the same list the listener reads
 * IDs from. The date-range spinner stores the chosen position itself.
 */
package com.health.symptom.tracker.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class SettingsDefault extends Fragment {

    private SymptomRepo repo;
    private NestedScrollView scrollView;
    private Spinner spinnerSymptomId;
    private Spinner spinnerDateRange;
    private int symptomID;
    private int dateRange;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingsdefault, container, false);

        repo = new SymptomRepo(getActivity());
        dateRange = repo.getDefaultDateRange();

        // The label array below is sized by this count and filled from the active list, so the
        // list must hold at least this many entries.
        int numberOfSymptomLabelsActive = repo.getNumberOfSymptomLabelsActive();


        // Spinner-SymptomId
        final ArrayList<SymptomLabel> symptomIdLabelArrayList = repo.getSymptomLabelsActive();
        spinnerSymptomId = view.findViewById(R.id.spinnerSymptomId);

        String labelsSpinnerSymptomId[] = new String[numberOfSymptomLabelsActive];
        for(int i=0; i<numberOfSymptomLabelsActive; i++){
            labelsSpinnerSymptomId[i] = symptomIdLabelArrayList.get(i).getSymptomIDLabel();
        }

        ArrayAdapter arrayAdapterSpinnerSymptomId = new ArrayAdapter(getContext(), R.layout.spinner_layout, labelsSpinnerSymptomId);
        spinnerSymptomId.setAdapter(arrayAdapterSpinnerSymptomId);
        // Passing false selects without animation. The value must be a position in the
        // active-label list, not a symptom ID.
        spinnerSymptomId.setSelection(repo.getDefaultSymptomIDPosition(), false);

        spinnerSymptomId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps back to a symptom ID through the same list used to build the
                // labels. For example, choosing the third entry saves the ID of
                // symptomIdLabelArrayList.get(2).
                symptomID = symptomIdLabelArrayList.get(position).getSymptomID();
                repo.updateSettingsDefaultSymptomId(symptomID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No symptom has been selected.
            }
        });


        // Spinner-DateRange
        spinnerDateRange = view.findViewById(R.id.spinnerDateRange);

        // There are five fixed entries, and the stored date range is an index into this array, so
        // it runs from 0 to 4. Reordering the entries would change the meaning of already saved
        // values.
        String labelsSpinnerDateRange[] = {getString(R.string.settings_spinner1),
                getString(R.string.settings_spinner2),
                getString(R.string.settings_spinner3),
                getString(R.string.settings_spinner4),
                getString(R.string.settings_spinner5)
        };
        ArrayAdapter arrayAdapterSpinnerDateRange = new ArrayAdapter(getContext(), R.layout.spinner_layout, labelsSpinnerDateRange);
        spinnerDateRange.setAdapter(arrayAdapterSpinnerDateRange);
        spinnerDateRange.setSelection(dateRange, false);

        spinnerDateRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position itself is saved. For example, picking the fourth entry stores 3.
                dateRange = position;
                repo.updateSettingsDefaultDate(dateRange);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No date range has been selected.
            }
        });

        scrollView = view.findViewById(R.id.scrollView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.settings_default_title));
        scrollView.smoothScrollTo(0, 0);
    }
}
