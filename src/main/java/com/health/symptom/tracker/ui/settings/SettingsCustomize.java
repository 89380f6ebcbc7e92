/*
 * Lets the user turn symptom labels on and off, rename labels and add new ones, all stored through
 * SymptomRepo. drawPage rebuilds the whole list from repo.getSymptomLabels() and attaches
 * listeners by index. Labels below HelperSymptom.getNumberOfSymptomIdLabels() get checkable rows,
 * and later labels get a row with a popup menu for show/hide and edit. Every deactivation also
 * goes through handleDefaultSymptomNotActive, so the default symptom setting is reset if it
 * pointed at that label. Adding a label, editing one or toggling one through the popup redraws the
 * page.
 */
package com.health.symptom.tracker.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.HelperSymptom;
import com.health.symptom.tracker.LayoutSymptomCustomize;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;

import java.util.ArrayList;

public class SettingsCustomize extends DelayedProgressDialogFragment {

    private NestedScrollView scrollView;
    private LinearLayout addSymptomLayout;
    private LinearLayout symptomLabelLayout;
    private SymptomRepo repo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settingscustomize, container, false);

        // Created here, before any listener that uses it can fire, and shared by every handler in
        // the fragment.
        repo = new SymptomRepo(getActivity());

        addSymptomLayout = view.findViewById(R.id.addSymptomLayout);
        addSymptomLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.popup_window_add_symptom);
                dialog.show();

                Button addButton = dialog.findViewById(R.id.addButton);
                addButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // The text is read when Add is pressed, not when the dialog opens.
                        // Whatever was typed, even an empty string, is passed straight to
                        // addSymptomLabel.
                        EditText textView = dialog.findViewById(R.id.newSymptomTextView);
                        String newSymptom = textView.getText().toString();
                        repo.addSymptomLabel(newSymptom);

                        drawPage();
                        // Posting defers the scroll until the views added by drawPage have been
                        // laid out, so fullScroll reaches the new bottom. Scrolling immediately
                        // would use the old content height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                        Toast.makeText(getContext(), getString(R.string.symptom) + " " + newSymptom + " " + getString(R.string.added), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });

                Button cancelButton = dialog.findViewById(R.id.cancelButton);
                cancelButton.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });

            }
        });

        symptomLabelLayout = view.findViewById(R.id.symptomLabelLayout);
        scrollView = view.findViewById(R.id.scrollView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.settings_customize_symptoms_title));

        drawPage();
        scrollView.smoothScrollTo(0, 0);
    }

    private void drawPage() {
        final ArrayList<SymptomLabel> labels = repo.getSymptomLabels();
        LayoutSymptomCustomize layoutSymptomCustomize = new LayoutSymptomCustomize(getContext(), labels);
        symptomLabelLayout.removeAllViews();
        symptomLabelLayout.addView(layoutSymptomCustomize);

        // Built-in labels are matched to checkable rows by their own index, starting at 1, so
        // label 0 gets no listener. The loop relies on labels holding at least
        // getNumberOfSymptomIdLabels() entries.
        for(int i=1; i<HelperSymptom.getNumberOfSymptomIdLabels(); i++){
            final SymptomLabel label = labels.get(i);
            final CheckedTextView v = layoutSymptomCustomize.getCheckedTextBox(i);
            addListenerToCheckedTextView(v, label);
        }

        // In labels, the other labels start at index getNumberOfSymptomIdLabels(), but their
        // image-view rows start at 0, so i runs behind j by that count. For example, with a count
        // of 5 and seven labels, labels 5 and 6 go to rows 0 and 1.
        int i=0;
        for(int j=HelperSymptom.getNumberOfSymptomIdLabels(); j<labels.size(); j++){
            final SymptomLabel label = labels.get(j);
            final LinearLayout l = layoutSymptomCustomize.getLinearLayoutImageView(i);
            addListenerToImageView(l, label);
            i++;
        }
    }

    private void addListenerToImageView(LinearLayout l, final SymptomLabel symptomLabel){
        l.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                final PopupMenu popupMenu = new PopupMenu(getContext(),v);
                popupMenu.getMenuInflater().inflate(R.menu.popup_window_menu_symptom_customize, popupMenu.getMenu());
                popupMenu.show();
                // The popup is rebuilt on every click, so item 0's check mark is set fresh each
                // time from the label's stored active flag, after show().
                if(symptomLabel.getIsActive()==HelperSymptom.isActive){
                    popupMenu.getMenu().getItem(0).setChecked(true);
                }
                else{
                    popupMenu.getMenu().getItem(0).setChecked(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_show) {
                            // The item's current check state decides the direction. Unchecked
                            // means show the label. Checked means hide it and reset the default
                            // symptom if it was this label.
                            if(!item.isChecked()) {
                                item.setChecked(true);
                                repo.updateSymptomLabelIsActive(symptomLabel, HelperSymptom.isActive);
                            }
                            else{
                                item.setChecked(false);
                                repo.updateSymptomLabelIsActive(symptomLabel, HelperSymptom.isNotActive);

                                // If the symptom is the default in settings, clear the default symptom
                                handleDefaultSymptomNotActive(symptomLabel.getSymptomID());
                            }

                            // Redraws so that the rows and the labels their listeners capture
                            // reflect the new active flag.
                            drawPage();
                            return true;
                        }

                        // Any item other than show is handled as edit. The popup closes and a
                        // dialog opens, prefilled with the label's current text.
                        popupMenu.dismiss();
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.popup_window_edit_symptom);
                        EditText textView = dialog.findViewById(R.id.newSymptomTextView);
                        textView.setText("" + symptomLabel.getSymptomIDLabel());
                        dialog.show();

                        Button editButton = dialog.findViewById(R.id.editButton);
                        editButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                EditText textView = dialog.findViewById(R.id.newSymptomTextView);
                                String newLabel = textView.getText().toString();
                                // The label is found by its symptom ID and given the typed text.
                                // An empty entry is passed through as it is.
                                repo.updateSymptomLabel(symptomLabel.getSymptomID(), newLabel);

                                drawPage();

                                Toast.makeText(getContext(), getString(R.string.symptom_updated), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        });

                        Button cancelButton = dialog.findViewById(R.id.cancelButton);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        return true;
                    }
                });
            }
        });
    }

    /**
     * Resets the default to the overall symptom only when the deactivated symptom is the current default; any other
     * default is left as it is.
     */
    private void handleDefaultSymptomNotActive(int symptomID){
        int defaultSymptomID = repo.getDefaultSymptomID();

        if(defaultSymptomID == symptomID){
            repo.updateSettingsDefaultSymptomId(HelperSymptom.overallSymptomId);
        }
    }

    /**
     * Unlike the popup path, this toggle updates the row's check mark in place and does not redraw
     * the page.
     */
    private void addListenerToCheckedTextView(final CheckedTextView checkedTextView, final SymptomLabel symptomLabel){
        checkedTextView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                if (checkedTextView.isChecked()) {
                    checkedTextView.setChecked(false);
                    repo.updateSymptomLabelIsActive(symptomLabel, HelperSymptom.isNotActive);

                    // If the symptom is the default in settings, clear the default symptom
                    handleDefaultSymptomNotActive(symptomLabel.getSymptomID());
                } else {
                    checkedTextView.setChecked(true);
                    repo.updateSymptomLabelIsActive(symptomLabel, HelperSymptom.isActive);
                }
            }
        });
    }
}
