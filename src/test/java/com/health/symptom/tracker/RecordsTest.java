/*
 * Drives the health-record screens by clicks and checks both what is shown and what SymptomRepo
 * stores. Records are either seeded with record(noon(n), note, then index and level pairs) before
 * start, or entered through the form. The tests then move between pages with the bottom bar and
 * read back rows, seek-bar levels and labelled counts. The helpers walk view trees: views collects
 * every view of a type, and texts joins the shown labels with '|' so that one contains call checks
 * a whole sequence. Each query change is followed by idleAll.
 */
package com.health.symptom.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.health.symptom.tracker.ui.view_average.ViewAverageFragment;
import com.health.symptom.tracker.ui.view_data.ViewDataDataFragment;
import com.health.symptom.tracker.ui.view_data.ViewDataEditFragment;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Health records: enter, list, search, view, edit, delete and the averages page, by clicks. */
public class RecordsTest extends AppTest {

    @Test
    public void enterStoresEveryLabelAndNoteThenGoesHome() throws Exception {
        SymptomRepo repo = new SymptomRepo(context);
        // Label 1 is switched off before start, so the form builds one seek bar fewer than the 48
        // levels each record stores.
        repo.updateSymptomLabelIsActive(repo.getSymptomLabels().get(1), 0);
        start(true);
        click(R.id.enter_data);
        List<SeekBar> bars = views(page().getView(), SeekBar.class);
        assertEquals(47, bars.size());
        Drawable thumb = bars.get(0).getThumb();
        bars.get(0).setProgress(7);
        // Setting a level replaces the thumb drawable rather than changing it in place.
        assertNotSame(thumb, bars.get(0).getThumb());
        bars.get(1).setProgress(4); // Anxiety, id 2: id 1 is off
        note("Slept badly");
        screenshot(activity.getWindow().getDecorView(), "records_enter");
        // Taken before the submit so the stored date can be bounded by the click's time window.
        long before = System.currentTimeMillis();
        click(R.id.submitButtonEnter);

        assertEquals("Health record saved", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof ViewAverageFragment);
        long date = repo.getAllDates().get(0);
        assertTrue(date >= before && date <= System.currentTimeMillis());
        List<Integer> levels = repo.getRecordLevelsByDate(date);
        // The switched-off label still gets a stored level: 48 values against 47 bars. Its index 1
        // holds 0, while bar 1 fed index 2.
        assertEquals(48, levels.size());
        assertEquals(Arrays.asList(7, 0, 4, 0), levels.subList(0, 4));
        assertEquals("Slept badly", repo.getNoteByDate(date));
    }

    @Test
    public void homeShowsAveragesOfTheRangeAndRedrawsOnNewDates() throws Exception {
        start(true);
        assertTrue(texts(page().getView()).contains("No data to display"));
        record(noon(5), "a", 0, 8, 1, 4);
        record(noon(2), "b", 0, 3, 1, 1);
        // Leaving and coming back rebuilds the home page, so it reads the two records added after
        // start.
        click(R.id.navigation_view_chart);
        click(R.id.navigation_home);
        screenshot(activity.getWindow().getDecorView(), "records_home");
        // Six days means the range spans five days back, the older record's day, through today.
        assertTrue(texts(page().getView()).contains("Days:|6|Records:|2|"));
        assertEquals(Arrays.asList(6, 3, 0), progress(3)); // (8+3)/2, (4+1)/2 rounded up

        LayoutDatePicker range = range();
        // Four days back to three days back is two days holding neither record, so Records is 0
        // and the empty message returns.
        pickDate(range.buttonFrom, 4);
        pickDate(range.buttonTo, 3);
        assertTrue(texts(page().getView()).contains("Days:|2|Records:|0|No data to display|"));
        // Widening to today covers days four to zero: five days with only the noon(2) record,
        // whose own levels 3 and 1 become the averages.
        pickDate(range.buttonTo, 0);
        assertTrue(texts(page().getView()).contains("Days:|5|Records:|1|Symptom|"));
        assertEquals(Arrays.asList(3, 1, 0), progress(3));
    }

    @Test
    public void recordsListNewestFirstAndSearchByNote() throws Exception {
        record(noon(6), "calm day", 0, 2, 1, 1);
        record(noon(4), "High FEVER", 0, 9, 1, 4);
        record(noon(1), "fever gone", 0, 5, 1, 2);
        start(true);
        click(R.id.navigation_view_data);
        screenshot(activity.getWindow().getDecorView(), "records_list");
        // Rows run newest first, and Days is 7 because the oldest record is six days back.
        assertEquals(Arrays.asList(day(1) + "|fever gone|", day(4) + "|High FEVER|", day(6) + "|calm day|"), rows());
        assertTrue(texts(page().getView()).contains("Days:|7|Records:|3|Average:|"));
        // Row 1 is the noon(4) record, whose level 9 at index 0 shows as the thumb9 drawable.
        ImageView level = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1)
                .findViewById(R.id.imageView);
        assertEquals(R.drawable.thumb9, shadowOf(level.getDrawable()).getCreatedFromResId());

        // Matching ignores case: "Fever" finds "High FEVER" and "fever gone" but not "calm day".
        SearchView search = search("Fever");
        assertEquals(2, rows().size());
        // Closing the search brings back all three rows once the filter has run again.
        click(search.findViewById(R.id.search_close_btn));
        idleAll();
        assertEquals(3, rows().size());
    }

    @Test
    public void viewShowsTheTappedRecordReadOnly() throws Exception {
        long date = record(noon(3), "headache all day", 0, 6, 1, 3);
        start(true);
        click(R.id.navigation_view_data);
        // Tapping the only row opens its dialog, and the view button is chosen from it.
        tapRow(0, R.id.viewButton);

        assertTrue(page() instanceof ViewDataDataFragment);
        screenshot(activity.getWindow().getDecorView(), "records_view");
        // The page shows the stored levels 6, 3, 0 but disables the bars and the note.
        assertEquals(Arrays.asList(6, 3, 0), progress(3));
        assertFalse(views(page().getView(), SeekBar.class).get(0).isEnabled());
        EditText note = views(page().getView(), EditText.class).get(0);
        assertEquals("headache all day", note.getText().toString());
        assertFalse(note.isEnabled());
        assertEquals(HelperDate.getFormattedDateEEEMMMdyyyhmma(date),
                ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString());
    }

    @Test
    public void editWritesLevelsAndNoteBackThenGoesHome() {
        long date = record(noon(3), "old note", 0, 6, 1, 3);
        // This second record is older, so row 0 below is the noon(3) record being edited.
        record(noon(5), "other", 0, 1);
        start(true);
        click(R.id.navigation_view_data);
        tapRow(0, R.id.editButton);

        assertTrue(page() instanceof ViewDataEditFragment);
        assertEquals(Arrays.asList(6, 3), progress(2));
        // Bar 2 is index 2, which the seeded record left at 0; the write-back must keep 6 and 3
        // and set 9.
        views(page().getView(), SeekBar.class).get(2).setProgress(9);
        note("new note");
        click(R.id.submitButtonEdit);

        assertTrue(page() instanceof ViewAverageFragment);
        SymptomRepo repo = new SymptomRepo(context);
        assertEquals(Arrays.asList(6, 3, 9, 0), repo.getRecordLevelsByDate(date).subList(0, 4));
        assertEquals("new note", repo.getNoteByDate(date));
    }

    @Test
    public void deleteAsksFirstThenRemovesLevelsAndNote() {
        record(noon(5), "keep", 0, 1);
        long date = record(noon(2), "remove me", 0, 4, 1, 2);
        start(true);
        click(R.id.navigation_view_data);
        SymptomRepo repo = new SymptomRepo(context);

        // Row 0 is the newer noon(2) record; the first attempt answers No and must leave both
        // records.
        tapRow(0, R.id.deleteButton);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.noButton));
        assertEquals(2, repo.getNumberOfRecords());

        tapRow(0, R.id.deleteButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(HelperDate.getFormattedDateEEEMMMdyyyhmma(date),
                ((TextView) confirm.findViewById(R.id.popupTextViewDate)).getText().toString());
        click(confirm.findViewById(R.id.yesButton));
        assertEquals("Health record deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof ViewAverageFragment);
        assertEquals(1, repo.getNumberOfRecords());
        // Deleting removes every level row and the note, and the note then reads back as an empty
        // string.
        assertEquals(0, repo.getRecordLevelsByDate(date).size());
        assertEquals("", repo.getNoteByDate(date));
    }

    @Test
    public void bottomBarSlidesAwayOnScrollAndComesBackOnTheNextPage() {
        start(true);
        click(R.id.enter_data);
        View bar = activity.findViewById(R.id.nav_view);
        // Dragging the entry form's scroll view up by 200 pixels pushes the bottom bar below its
        // resting place.
        dragUp(activity.findViewById(R.id.scrollView));
        assertTrue(bar.getTranslationY() > 0);
        click(R.id.navigation_view_data);
        // Opening another page brings the bar back; one second lets the animation end so the
        // translation is exactly 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0f);
    }

    // ---- rules

    @Test
    public void pastDayGetsNoonOrTheNextFreeMillisecondTodayGetsNow() {
        start(true);
        // Two entries on the same past day: the first takes noon, and the second takes noon plus 1
        // ms because noon is already used.
        enterOn(3, "first");
        enterOn(3, "second");
        long before = System.currentTimeMillis();
        enterOn(0, "today");

        SymptomRepo repo = new SymptomRepo(context);
        List<Long> dates = repo.getAllDates();
        // getAllDates comes back ascending here: the two past-day dates, then today's.
        assertEquals(Arrays.asList(noon(3), noon(3) + 1), dates.subList(0, 2));
        assertEquals("second", repo.getNoteByDate(noon(3) + 1));
        assertTrue(dates.get(2) >= before && dates.get(2) <= System.currentTimeMillis());
    }

    @Test
    public void averagesSkipInactiveLabelsAndRecordsCountWholeDates() {
        // Seeds index 0 with 6 and 3 and index 1 with 3 and 1, four and two days back.
        record(noon(4), "", 0, 6, 1, 3);
        record(noon(2), "", 0, 3, 1, 1);
        SymptomRepo repo = new SymptomRepo(context);
        repo.updateSymptomLabelIsActive(repo.getSymptomLabels().get(1), 0);
        // from is the start of the day five days back and to is the end of today, so both records
        // fall inside.
        long from = HelperDate.getFromBeginningOfDay(System.currentTimeMillis()) - 5 * 86_400_000L;
        long to = HelperDate.getToEndOfDay(System.currentTimeMillis());

        List<Integer> averages = repo.getAverageFromDateToDateActive(from, to);
        assertEquals(47, averages.size());
        assertEquals(Arrays.asList(5, 0), averages.subList(0, 2)); // (6+3)/2; id 1 (3, 1) is left out
        assertEquals(2, repo.getNumberOfRecordsFromDateToDate(from, to));
        // Starting two days later, at the start of day three back, leaves only the noon(2) record.
        assertEquals(1, repo.getNumberOfRecordsFromDateToDate(from + 2 * 86_400_000L, to));
        // A one-day window on day five back holds no record, and then the averages list is empty,
        // not a list of zeros.
        assertEquals(0, repo.getNumberOfRecordsFromDateToDate(from, from + 86_400_000L));
        assertEquals(0, repo.getAverageFromDateToDateActive(from, from + 86_400_000L).size());

        repo.addSymptomLabel("Itch"); // back-fills level 0 on both dates
        // Back-filled level rows add no records: the count is of distinct dates, so it stays 2.
        assertEquals(2, repo.getNumberOfRecordsFromDateToDate(from, to));
        averages = repo.getAverageFromDateToDateActive(from, to);
        assertEquals(48, averages.size());
        assertEquals(Arrays.asList(5, 0), averages.subList(0, 2));
    }

    @Test
    public void defaultRangeReachesBackNDaysOrToTheFirstRecord() {
        record(noon(400), "", 0, 1);
        SymptomRepo repo = new SymptomRepo(context);
        // Settings 0 to 3 give fixed day counts. Setting 4 reaches the first record: 400 days back
        // plus today is 401 days.
        int[] days = {7, 30, 90, 365, 401};
        for (int i = 0; i < days.length; i++) {
            repo.updateSettingsDefaultDate(i);
            assertEquals(days[i], repo.getDefaultDateRangeNumber());
            // For 7 days the picker starts at the start of the day six days ago, since today
            // counts as one of them.
            assertEquals(LocalDate.now().minusDays(days[i] - 1).toDateTimeAtStartOfDay().getMillis(),
                    new LayoutDatePicker(context, false).getDateFrom());
        }
    }

    @Test
    public void searchStaysOnAcrossDateChangesUntilClosed() {
        record(noon(6), "calm day", 0, 2, 1, 1);
        record(noon(4), "High FEVER", 0, 9, 1, 4);
        record(noon(1), "fever gone", 0, 5, 1, 2);
        start(true);
        click(R.id.navigation_view_data);
        LayoutDatePicker range = range();

        SearchView search = search("fEVER");
        // Changing the date while a query is set keeps the filter: days 6 to 2 back with "fEVER"
        // leave only "High FEVER".
        pickDate(range.buttonTo, 2);
        assertEquals(Arrays.asList(day(4) + "|High FEVER|"), rows());
        click(search.findViewById(R.id.search_close_btn));
        idleAll();
        pickDate(range.buttonTo, 0);
        assertEquals(3, rows().size());
        // A query matching nothing empties the list. Collapsing the toolbar's action view
        // afterwards ends the search as the close button does, so the next date pick lists all
        // three rows.
        search("zzz");
        assertEquals(0, rows().size());
        ((Toolbar) activity.findViewById(R.id.toolbar)).collapseActionView();
        idleAll();
        pickDate(range.buttonTo, 0);
        assertEquals(3, rows().size());
    }

    // ---- helpers

    private static String day(int daysAgo) {
        // Formats noon of that day the way list rows print their dates.
        return HelperDate.getFormattedDateEEEMMMdyyyhmma(noon(daysAgo));
    }

    private void note(String text) {
        views(page().getView(), EditText.class).get(0).setText(text);
    }

    /**
     * Returns the progress of the page's first N seek bars, in tree order.
     */
    private List<Integer> progress(int first) {
        List<Integer> values = new ArrayList<>();
        for (SeekBar bar : views(page().getView(), SeekBar.class).subList(0, first)) {
            values.add(bar.getProgress());
        }
        return values;
    }

    private void enterOn(int daysAgo, String text) {
        click(R.id.enter_data);
        // The entry form's date is set through buttonTo of the picker that is the first child of
        // datePickerLayoutTwo.
        pickDate(((LayoutDatePickerTwo) ((ViewGroup) activity.findViewById(R.id.datePickerLayoutTwo))
                .getChildAt(0)).buttonTo, daysAgo);
        note(text);
        click(R.id.submitButtonEnter);
    }

    /** A finger drags the view up from y 300 to 100. */
    private static void dragUp(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Moves in 20-pixel steps with event time 300 − y, so the steps are 20 ms apart and the up
        // event lands at 200 ms.
        for (int y = 280; y >= 100; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, 100, 0));
        // Gives the bar's hide animation time to finish before its translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private SearchView search(String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Expanding the item first opens the search as a tap on its icon would; setQuery with
        // submit false then only changes the query text.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery(text, false);
        idleAll();
        return search;
    }

    /** The list's rows as "date|note|", top to bottom. */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private void tapRow(int row, int button) {
        // Tapping a row opens a dialog whose buttons choose view, edit or delete.
        click(((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(row));
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    /** Lets the search filter's own thread finish, then the main looper. */
    private static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is skipped in the loop and run last by idle.
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        idle();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Collects views in pre-order, depth first: the root itself, then each child subtree from
        // left to right. This order sets the seek-bar indexes the tests use.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The shown text views' texts, each followed by "|". */
    private static String texts(View root) {
        StringBuilder s = new StringBuilder();
        for (TextView t : views(root, TextView.class)) {
            // EditText is a TextView subclass, so notes are excluded here explicitly; hidden views
            // are skipped so that only what the user sees is joined.
            if (t.isShown() && !(t instanceof EditText)) s.append(t.getText()).append('|');
        }
        return s.toString();
    }
}
