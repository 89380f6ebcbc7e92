package com.health.symptom.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Notification Helper class for push notification subscription.
 * Uses a boolean flag in shared preferences to determine if user wants push notifications.
 */

public class NotificationSubHelper {

    // Shared Preferences
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPreferencesEditor;

    private static final String notifications = "notifications";
    private static final String firstRun = "firstRun";


    // Constructor
    public NotificationSubHelper(Context context) {
        // Same "loginPrefs" file used by MainActivity for "acceptTerms".
        loginPreferences = context.getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
        loginPreferencesEditor = loginPreferences.edit();
    }

    // Subscribe/Unsubscribe instance methods
    public void subscribe(boolean subscribe) {

        // Only stores the preference; nothing else is changed here.
        if(subscribe){
            loginPreferencesEditor.putBoolean(notifications, true).commit();
        }
        else {
            // shared preferences has notifications off
            loginPreferencesEditor.putBoolean(notifications, false).commit();
        }
    }

    public void subscribeIfFirstRun() {

        // A missing key reads as true, so only the first call on a fresh data store subscribes.
        // firstRun is saved as false first, so later calls do nothing.
        if(loginPreferences.getBoolean(firstRun, true)) {
            // It is first run
            loginPreferences.edit().putBoolean(firstRun, false).commit();
            subscribe(true);
        }
    }

    public  boolean isSubscribed() {
        // Reads false when the key was never written.
        return loginPreferences.getBoolean(notifications, false);
    }
}
