/*
 * Hosts the app's navigation screens. onCreate applies the theme, installs the toolbar as the
 * action bar, shows a terms dialog until the user accepts it, then binds the bottom navigation and
 * action bar to the navigation controller and starts push notifications, a first-run subscription
 * and mobile ads. The accepted-terms flag lives in the "loginPrefs" file, the same file
 * NotificationSubHelper uses for its flags. onResume clears pending OneSignal notifications each
 * time the activity comes to the foreground.
 */
package com.health.symptom.tracker;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;

/**
 * Main activity class
 */

public class MainActivity extends AppCompatActivity {

    // UI Components
    private BottomNavigationView navView;
    private Toolbar toolbar;
    private NavController navController;

    // Shared Preferences
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefrencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set theme and action bar
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // UI
        navView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.myToolbarTheme);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set up my shared preferences
        loginPreferences = getSharedPreferences("loginPrefs",MODE_PRIVATE);
        loginPrefrencesEditor = loginPreferences.edit();

        // Display dialog if terms have not been accepted
        if(loginPreferences.getBoolean("acceptTerms", false) == false) {
            // show does not block, so the rest of onCreate runs while the dialog is open.
            showAcceptTermsDialog();
        }

        // Navigation
        setUpNavigation();
        // Notifications
        setUpOneSignal();
        subscribeToNotificationsIfFirstRun();
        // AdMob
        initializeGoogleAdMobAds();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, returning to the previous screen or leaving the activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearNotifications();
    }

    private void showAcceptTermsDialog() {
        // Display terms and conditions dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_privacy);
        // Back presses and outside touches cannot close the dialog; only its two buttons act.
        dialog.setCancelable(false);
        dialog.show();

        // Set agree and disagree buttons
        Button agreeButton = dialog.findViewById(R.id.agreeButton);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store that user accepts terms and conditions and prevent showing again
                loginPrefrencesEditor.putBoolean("acceptTerms", true);
                // commit writes synchronously, so the flag is stored before the dialog closes.
                loginPrefrencesEditor.commit();
                dialog.dismiss();
            }
        });

        Button disagreeButton = dialog.findViewById(R.id.cancelButton);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag stays false, so the dialog appears again on the next launch.
                onBackPressed();
            }
        });
    }

    // Navigation Methods
    private void setUpNavigation() {
        // activity_main must contain a navigation host with id nav_host_fragment for a controller
        // to be found.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        NavigationUI.setupActionBarWithNavController(this, navController);
    }

    private void setUpOneSignal(){
        // Notifications arriving while the app is open are shown as system notifications, and the
        // device is unsubscribed when the user turns notifications off for the app.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private void clearNotifications() {
        OneSignal.clearOneSignalNotifications();
    }

    private void subscribeToNotificationsIfFirstRun() {
        NotificationSubHelper sub = new NotificationSubHelper(this);
        sub.subscribeIfFirstRun();
    }

    // Misc Methods
    private void hideKeyboard()    {
        View v = getCurrentFocus();

        if ( v == null) {
            v = new View(this);
        }

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Initialize AdMob
    private void initializeGoogleAdMobAds() {

        // The completion callback is empty; nothing here waits for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }

}//end mainactivity class
