/*
 * Shows one saved health record without editing. It reads the record's date from the fragment
 * arguments, loads the active symptom levels and the note for that date from SymptomRepo, and
 * stacks a seek bar layout and a note layout into the same container under the formatted date. The
 * screen title is set afterwards in onViewCreated.
 */
package com.health.symptom.tracker.ui.view_data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.LayoutNote;
import com.health.symptom.tracker.LayoutSeekBar;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class ViewDataDataFragment extends FragmentNavigation {

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_view_data_data, container, false);

        // get arguments from view data fragment to populate values
        Bundle bundle = getArguments();
        // Without arguments no date is known, so the inflated layout is returned with empty
        // containers and no date text.
        if (bundle != null) {
            SymptomRepo repo = new SymptomRepo(getActivity());
            long date = bundle.getLong("date");
            ArrayList<Integer> levels = repo.getRecordLevelsByDateActive(date);

            // The false argument, where the edit screen passes true, is what sets these seek bars
            // and the note below apart from the editable ones.
            LayoutSeekBar seekBarLayout = new LayoutSeekBar(getActivity(), false);
            seekBarLayout.loadValuesInteger(levels);

            LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.seekBarLayout);
            linearLayout.addView(seekBarLayout);

            LayoutNote myNoteLayout = new LayoutNote(getActivity(), false);
            myNoteLayout.setNote(repo.getNoteByDate(date));
            linearLayout.addView(myNoteLayout);

            TextView dateTextView = (TextView) root.findViewById(R.id.dateTextView);
            dateTextView.setText(HelperDate.getFormattedDateEEEMMMdyyyhmma(date));
        }
        return root;
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.view_health_record_title));
    }
}
