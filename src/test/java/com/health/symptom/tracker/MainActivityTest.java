/*
 * Checks a first launch from end to end. The toolbar shows the averages title, and the bottom bar
 * has five items with home selected on the averages page. The notification subscription is on and
 * firstRun is cleared in loginPrefs. The terms dialog then waits for an answer: agreeing stores
 * acceptTerms and a second start shows no dialog, while cancelling finishes the activity with
 * nothing stored.
 */
package com.health.symptom.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.health.symptom.tracker.ui.view_average.ViewAverageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: README's start command runs this class and keeps its screenshots. */
public class MainActivityTest extends AppTest {

    @Test
    public void firstLaunchShowsHomeAndTermsUntilAgreed() throws Exception {
        start(false);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.view_averages_title), toolbar.getTitle().toString());
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertTrue(page() instanceof ViewAverageFragment);
        SharedPreferences prefs = activity.getSharedPreferences("loginPrefs", 0);
        assertTrue(new NotificationSubHelper(activity).isSubscribed());
        // firstRun is read with a default of true, so false here proves the launch wrote it.
        assertFalse(prefs.getBoolean("firstRun", true));

        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        screenshot(activity.getWindow().getDecorView(), "main");
        screenshot(terms.getWindow().getDecorView(), "terms");

        terms.findViewById(R.id.agreeButton).performClick();
        assertFalse(terms.isShowing());
        assertTrue(prefs.getBoolean("acceptTerms", false));

        // Without this reset, getLatestDialog would still return the dismissed terms dialog, and
        // the null check below could not pass.
        ShadowDialog.reset();
        start(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeLeavesWithoutAccepting() {
        start(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        // Runs the main looper so that work posted by the click is done before the checks.
        idle();

        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("loginPrefs", 0).getBoolean("acceptTerms", false));
    }
}
