/*
 * Lets the user change one saved health record. onCreateView loads the active symptom levels and
 * the note for the date in the arguments into editable seek bar and note layouts, and the submit
 * button writes them back and returns home. The click handler runs later, so its state lives in
 * fields: date, repo and both layouts are set while the view is built, and navController is set in
 * onViewCreated, which runs before any click can arrive.
 */
package com.health.symptom.tracker.ui.view_data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.HelperSymptom;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.LayoutNote;
import com.health.symptom.tracker.LayoutSeekBar;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.Symptom;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class ViewDataEditFragment extends FragmentNavigation {

    private NavController navController;

    private SymptomRepo repo;
    private LayoutSeekBar mySeekBarLayout;
    private LayoutNote myNoteLayout;
    private long date;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_view_data_edit, container, false);

        // get arguments from view data fragment to populate values
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Kept in a field so the submit handler, which runs after this method returns, writes
            // back to the same date.
            date = bundle.getLong("date");
            repo = new SymptomRepo(getActivity());
            ArrayList<Integer> levels = repo.getRecordLevelsByDateActive(date);

            mySeekBarLayout = new LayoutSeekBar(getActivity(), true);
            mySeekBarLayout.loadValuesInteger(levels);

            LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.seekBarLayout);
            linearLayout.addView(mySeekBarLayout);

            myNoteLayout = new LayoutNote(getActivity(), true);
            myNoteLayout.setNote(repo.getNoteByDate(date));
            linearLayout.addView(myNoteLayout);

            TextView dateTextView = (TextView) root.findViewById(R.id.dateTextView);
            dateTextView.setText(HelperDate.getFormattedDateEEEMMMdyyyhmma(date));
        }

        Button submitButton = root.findViewById(R.id.submitButtonEdit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // close keyboard after button is clicked
                KeyboardHider.hideKeyboardFrom(getContext(), getView());

                // Saving comes before the toast and the navigation, so the home screen is reached
                // only after the repository calls in updateEntryToDb have returned.
                updateEntryToDb(date);

                Toast.makeText(
                        getContext(),
                        getString(R.string.health_record_saved_msg),
                        Toast.LENGTH_LONG)
                        .show();

                navController.navigate(R.id.action_viewDataEditFragment_to_navigation_home);
            }
        });
        return root;
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.modify_health_record_title));
        navController = Navigation.findNavController(view);
    }

    /**
     * Builds one Symptom per label, in the order getSymptomLabels returns them, and replaces the
     * record for the date. Each active label takes the next seek bar in turn, so the seek bars
     * must appear in the same order as the active labels; for labels A active, B inactive and C
     * active, A gets seek bar 0, B keeps levels.get(1) and C gets seek bar 1.
     */
    private void updateEntryToDb(long date) {
        ArrayList<Symptom> symptoms = new ArrayList<>();
        ArrayList<SymptomLabel> symptomLabels = repo.getSymptomLabels();
        // Read below by the label position i, so this list is expected to hold one level per
        // label, in the same order as symptomLabels.
        ArrayList<Integer> levels = repo.getRecordLevelsByDate(date);
        int seekBarCount = 0;

        for (int i = 0; i < symptomLabels.size(); i++) {
            Symptom symptom = new Symptom();
            symptom.setSymptom_ID(symptomLabels.get(i).getSymptomID());
            symptom.setDate(date);
            if (symptomLabels.get(i).getIsActive() == HelperSymptom.isActive) {
                symptom.setLevel(mySeekBarLayout.seekBarList.get(seekBarCount).getProgress());
                seekBarCount++;
            } else {
                // inactive symptoms have no seek bar, so keep their saved level
                symptom.setLevel(levels.get(i));
            }
            symptoms.add(symptom);
        }

        repo.updateRecord(symptoms);
        repo.updateNote(date, myNoteLayout.getNote());
    }
}
