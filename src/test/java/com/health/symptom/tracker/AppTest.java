package com.health.symptom.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Base of the app's tests: runs MainActivity under Robolectric as the user starts it, on a fresh
 * database, and offers the clicks the tests make.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected Context context;
    protected MainActivity activity;

    @Before
    public void freshDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The helper is a process-wide singleton; each test has a new application and database.
        Field instance = HelperDB.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app; with termsAccepted the terms dialog was agreed to on an earlier launch. */
    protected MainActivity start(boolean termsAccepted) {
        if (termsAccepted) {
            context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("acceptTerms", true).commit();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** The fragment the navigation host shows now. */
    protected Fragment page() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The text of the activity's text view with the id. */
    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the type under root, depth first; null if there is none. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The date range picker of the page: the first view in its dateLayout. */
    protected LayoutDatePicker range() {
        return (LayoutDatePicker) ((ViewGroup) activity.findViewById(R.id.dateLayout)).getChildAt(0);
    }

    /** Noon of the day daysAgo days back: its start plus 12 hours. */
    protected static long noon(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toDateTimeAtStartOfDay().plusHours(12).getMillis();
    }

    /** Clicks the button that opens a date dialog, sets the day daysAgo days back and taps OK. */
    protected void pickDate(View button, int daysAgo) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        click(button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Stores one record on the date with the note: every label at level 0 except the given id/level pairs. */
    protected long record(long date, String note, int... idLevel) {
        SymptomRepo repo = new SymptomRepo(context);
        ArrayList<Symptom> list = new ArrayList<>();
        for (SymptomLabel label : repo.getSymptomLabels()) {
            int level = 0;
            for (int i = 0; i < idLevel.length; i += 2) if (idLevel[i] == label.getSymptomID()) level = idLevel[i + 1];
            list.add(new Symptom(label.getSymptomID(), level, date));
        }
        repo.insertRecord(list);
        repo.insertNote(date, note);
        return date;
    }

    /** Draws a view as the screen shows it and writes it to target/screenshots/NAME.png. */
    protected static File screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
