/*
 * Shows the record count, the date of the first record, a version string and a notifications
 * switch, plus buttons that navigate to the default and customize screens. onCreateView wires the
 * views and listeners and restores the switch from the "notifications" key in the "loginPrefs"
 * preferences. onViewCreated then fills the counters through drawPage. Toggling the switch,
 * directly or through its surrounding row, subscribes or unsubscribes through
 * NotificationSubHelper and saves the new state.
 */
package com.health.symptom.tracker.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.health.symptom.tracker.FragmentNavigation;
import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.NotificationSubHelper;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomRepo;

public class Settings extends FragmentNavigation {

    private NestedScrollView scrollView;
    private TextView numRecordsTextView;
    private TextView firstRecordTextView;
    private TextView versionTextView;
    private NavController navController;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPreferencesEditor;
    private Switch notificationsSwitch;
    private NotificationSubHelper notificationSubHelper;
    private LinearLayout notificationsButton;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        showBottomNavigationBar();

        firstRecordTextView = view.findViewById(R.id.firstRecordTextView);
        numRecordsTextView = view.findViewById(R.id.numberOfRecordsTextView);
        versionTextView = view.findViewById(R.id.appVersionTextView);

        LinearLayout defaultSettingsButton = view.findViewById(R.id.defaultButton);
        defaultSettingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The controller is looked up from the clicked view, so it is resolved only at
                // click time, once the view is attached.
                navController = Navigation.findNavController(v);
                navController.navigate(R.id.action_settings_to_settingsDefault);
            }
        });

        LinearLayout customizeSymptomsButton = view.findViewById(R.id.customizeButton);
        customizeSymptomsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navController = Navigation.findNavController(v);
                navController.navigate(R.id.action_settings_to_settingsCustomize);
            }
        });

        loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPreferencesEditor = loginPreferences.edit();
        notificationsSwitch = view.findViewById(R.id.notificationsSwitch);
        // The stored state is applied before the change listener is attached, so restoring it does
        // not call notificationsChanged and subscribe again.
        notificationsSwitch.setChecked(loginPreferences.getBoolean("notifications", false));

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notificationsChanged();
            }
        });

        notificationsButton = view.findViewById(R.id.notificationsButton);
        notificationsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggling the switch from code still fires its change listener, so the row and
                // the switch share one save path.
                notificationsSwitch.toggle();
            }
        });
        // Created after the listeners are attached but before any click can arrive, since clicks
        // only come once the view is shown.
        notificationSubHelper = new NotificationSubHelper(getContext());


        scrollView = view.findViewById(R.id.scrollView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.settings_title));

        drawPage();
        scrollView.smoothScrollTo(0, 0);
    }

    private void drawPage() {

        SymptomRepo repo = new SymptomRepo(getContext());
        int numRecords = repo.getNumberOfRecords();
        // Concatenating with an empty string turns the int into text. Passing the int itself to
        // setText would be read as a string resource ID.
        numRecordsTextView.setText("" + numRecords);

        // With no records, the first-record date is not looked up and a dash placeholder is shown
        // instead.
        if(numRecords==0){
            firstRecordTextView.setText(" - ");
        }
        else {
            String firstRecordDate = HelperDate.getFormattedDateEEEMMMdyyyhmma(repo.getDateOfFirstRecord());
            firstRecordTextView.setText(firstRecordDate);
        }
        versionTextView.setText(getVersionName());
    }

    private void openPrivacyURL() {
        String link = "https://policy-host.example/health-symptom-tracker-privacy-policy/";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            startActivity(browserIntent);
        }catch(Exception e){
            Toast.makeText(getContext(), getString(R.string.please_install_browser), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the switch's state after the change, which matches the listener's argument. commit
     * writes the preference synchronously on the calling thread.
     */
    private void notificationsChanged(){
        boolean notificationsChecked = notificationsSwitch.isChecked();
        notificationSubHelper.subscribe(notificationsChecked);
        loginPreferencesEditor.putBoolean("notifications", notificationsChecked).commit();
    }

    private String getVersionName(){
        return "1.0.7";
    }
}
