/*
 * Robolectric tests drive the app's settings screens by tapping through them, then check both the
 * widgets and what SymptomRepo has stored as a result. The helpers open settings, add symptoms
 * through the add dialog, and pick items from the popup menu of an added symptom's row. label()
 * reads a label straight from the repository by its id. The first three tests follow whole user
 * journeys: record facts and the notifications switch, then defaults carried to the records,
 * chart, home and report pages, then customising the symptom list. The last three call SymptomRepo
 * directly to check the rules under them. The counts asserted assume built-in labels with ids 0 to
 * 47, where 0 is overall.
 */
package com.health.symptom.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 15-17: Settings, default settings, customise symptoms; and the label rules under them. */
public class SettingsTest extends AppTest {

    /**
     * HEADACHE is the headache label's id. FIRST_ADDED is the id the first added symptom gets, one
     * past the highest built-in id, 47.
     */
    private static final int HEADACHE = 24, FIRST_ADDED = 48;

    // ---- helpers

    private void openSettings() {
        click(R.id.navigation_more);
        // Settings is reached from the More tab, so that tab is selected first.
        click(R.id.settingsButton);
    }

    private void back() {
        // idle() follows so the back navigation has run before the test looks at the page again.
        activity.onBackPressed();
        idle();
    }

    private LayoutSymptomCustomize customizeList() {
        // The list is looked up by type in whatever page is current, so callers fetch it again
        // after a change of page instead of keeping it.
        return find(page().getView(), LayoutSymptomCustomize.class);
    }

    private Dialog addSymptom(String name) {
        click(R.id.addSymptomLayout);
        // This is the dialog opened by the click just before; the name is typed into it before add
        // is tapped. Callers get it back to check that it has closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newSymptomTextView)).setText(name);
        click(dialog.findViewById(R.id.addButton));
        return dialog;
    }

    /** Opens the menu of the n-th added symptom and taps the item. */
    private PopupMenu tapMenu(int n, int itemId) {
        click(customizeList().getLinearLayoutImageView(n));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is chosen by calling the listener set on the menu with the item found by id;
        // idle() then lets the work it queued run.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
        return menu;
    }

    private SymptomLabel label(int id) {
        // A new SymptomRepo reads the current database, inactive labels included; null comes back
        // when no label has the id, and the callers' getters would then throw.
        for (SymptomLabel l : new SymptomRepo(context).getSymptomLabels()) if (l.getSymptomID() == id) return l;
        return null;
    }

    private long pickerFrom() {
        // The start of the range held by the current page's date picker, in the same millisecond
        // form as noon() and HelperDate.
        return find(page().getView(), LayoutDatePicker.class).getDateFrom();
    }

    private String spinnerText() {
        return ((Spinner) page().getView().findViewById(R.id.spinnerSymptomId)).getSelectedItem().toString();
    }

    // ---- the jobs

    @Test
    public void settingsShowsRecordFactsVersionAndStoresNotifications() throws Exception {
        start(true);
        openSettings();
        // With no records the count is 0 and the first-record field shows " - ".
        assertEquals("0", text(R.id.numberOfRecordsTextView));
        assertEquals(" - ", text(R.id.firstRecordTextView));
        assertEquals("1.0.7", text(R.id.appVersionTextView));
        Switch notifications = activity.findViewById(R.id.notificationsSwitch);
        assertTrue(notifications.isChecked()); // subscribed on the first run

        // The button toggles the switch and unsubscribes at once, as the next two checks show.
        click(R.id.notificationsButton);
        assertFalse(notifications.isChecked());
        assertFalse(new NotificationSubHelper(context).isSubscribed());

        back();
        // noon(n) lies n days back, so noon(5) is the older of the two records and becomes the
        // first record shown.
        record(noon(5), "note");
        record(noon(2), "note");
        click(R.id.settingsButton);
        // The switch is looked up again because reopening settings builds a new page; it stays
        // off, so the unsubscription persisted.
        notifications = activity.findViewById(R.id.notificationsSwitch);
        assertFalse(notifications.isChecked());
        assertEquals("2", text(R.id.numberOfRecordsTextView));
        assertEquals(HelperDate.getFormattedDateEEEMMMdyyyhmma(noon(5)), text(R.id.firstRecordTextView));
        screenshot(find(page().getView(), ViewGroup.class).getChildAt(0), "settings");

        // Tapping the switch itself turns notifications back on, stored as "notifications" in
        // loginPrefs.
        click(notifications);
        assertTrue(activity.getSharedPreferences("loginPrefs", 0).getBoolean("notifications", false));
    }

    @Test
    public void defaultsAreStoredAndOpenTheRecordsChartAveragesAndReportPages() throws Exception {
        // After the date and note, the arguments are pairs of symptom id and level: overall 3 and
        // headache 7 here.
        record(noon(2), "note", 0, 3, HEADACHE, 7);
        record(noon(20), "note", HEADACHE, 4);
        new SymptomRepo(context).updateSymptomLabelIsActive(label(1), 0); // positions differ from ids
        start(true);
        openSettings();
        click(R.id.defaultButton);
        Spinner symptom = activity.findViewById(R.id.spinnerSymptomId);
        Spinner range = activity.findViewById(R.id.spinnerDateRange);
        assertEquals("Overall", symptom.getSelectedItem());
        assertEquals(activity.getString(R.string.settings_spinner2), range.getSelectedItem());
        // The date-range spinner offers 5 choices.
        assertEquals(5, range.getCount());

        // 47 = 48 built-in labels minus label 1, which was hidden above.
        assertEquals(47, symptom.getCount());
        // With id 1 hidden, id 24 sits at position 23, one less than its id.
        symptom.setSelection(HEADACHE - 1);
        range.setSelection(0);
        idle();
        SymptomRepo repo = new SymptomRepo(context);
        // The choice is stored at once, as the id 24 rather than the position 23; the date range
        // is stored as its position, 0.
        assertEquals(HEADACHE, repo.getDefaultSymptomID());
        assertEquals(0, repo.getDefaultDateRange());
        screenshot(activity.getWindow().getDecorView(), "defaults");

        back();
        click(R.id.defaultButton);
        // Reopening the defaults page shows the stored symptom and range.
        assertEquals(activity.getString(R.string.sym_headache), spinnerText());
        assertEquals(activity.getString(R.string.settings_spinner1),
                ((Spinner) activity.findViewById(R.id.spinnerDateRange)).getSelectedItem());

        // With range 0 the pages start at the beginning of the day six days back. The noon(2)
        // record falls inside that range and the noon(20) one does not.
        long weekStart = HelperDate.getFromBeginningOfDay(noon(6));
        click(R.id.navigation_view_data);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount()); // the headache record of this week
        ImageView level = rows.getChildAt(0).findViewById(R.id.imageView);
        // A level of 7 is shown with the thumb7 drawable.
        assertEquals(R.drawable.thumb7, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(weekStart, pickerFrom());

        click(R.id.navigation_view_chart);
        assertEquals(activity.getString(R.string.sym_headache), spinnerText());
        assertEquals(weekStart, pickerFrom());

        click(R.id.navigation_home);
        assertEquals(weekStart, pickerFrom());

        // The storage permission is granted before the report steps, so they run with it held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.navigation_more);
        click(R.id.reportButton);
        click(R.id.buttonCreateReport);
        assertEquals(activity.getString(R.string.sym_headache), spinnerText());
        assertEquals(weekStart, pickerFrom());
    }

    @Test
    public void customiseHidesAddsShowsAndRenamesSymptoms() throws Exception {
        start(true);
        openSettings();
        click(R.id.customizeButton);
        LayoutSymptomCustomize list = customizeList();
        assertFalse(list.getCheckedTextBox(0).isEnabled()); // overall is fixed
        // With nothing hidden, a box's index in the list equals its label's id.
        CheckedTextView headache = list.getCheckedTextBox(HEADACHE);
        assertEquals(activity.getString(R.string.sym_headache), headache.getText().toString());
        // Unticking stores isActive 0 straight away.
        click(headache);
        assertFalse(headache.isChecked());
        assertEquals(0, label(HEADACHE).getIsActive());

        Dialog dialog = addSymptom("Migraine");
        // A successful add closes the dialog and shows a toast naming the symptom.
        assertFalse(dialog.isShowing());
        assertEquals("Symptom Migraine added", ShadowToast.getTextOfLatestToast());
        addSymptom("Itch");
        // Added symptoms take consecutive ids in the order they were added: 48, then 49.
        assertEquals("Migraine", label(FIRST_ADDED).getSymptomIDLabel());
        assertEquals("Itch", label(FIRST_ADDED + 1).getSymptomIDLabel());

        // The show item is the menu's first item; picking it while ticked hides the symptom.
        PopupMenu menu = tapMenu(0, R.id.menu_show);
        assertEquals(R.id.menu_show, menu.getMenu().getItem(0).getItemId());
        assertEquals(0, label(FIRST_ADDED).getIsActive());
        menu = tapMenu(0, R.id.menu_show); // unchecked now: shows it again
        assertTrue(menu.getMenu().getItem(0).isChecked());
        assertEquals(1, label(FIRST_ADDED).getIsActive());

        // Rename on the second added symptom opens a dialog filled with its current name, Itch.
        tapMenu(1, R.id.menu_rename);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.newSymptomTextView);
        assertEquals("Itch", name.getText().toString());
        name.setText("Itching");
        click(edit.findViewById(R.id.editButton));
        assertEquals("Itching", label(FIRST_ADDED + 1).getSymptomIDLabel());
        screenshot(activity.getWindow().getDecorView(), "customize");
        screenshot(customizeList(), "customize_top");

        click(R.id.enter_data);
        LayoutSeekBar bars = find(page().getView(), LayoutSeekBar.class);
        assertEquals(49, bars.seekBarList.size()); // 48 built-in - headache + 2 added
        click(R.id.navigation_more);
        click(R.id.settingsButton);
        // In the defaults spinner, the 47 active built-in labels come first, so the two added ones
        // take positions 47 and 48.
        click(R.id.defaultButton);
        Spinner symptoms = activity.findViewById(R.id.spinnerSymptomId);
        assertEquals(49, symptoms.getCount());
        assertEquals("Migraine", symptoms.getItemAtPosition(47));
        assertEquals("Itching", symptoms.getItemAtPosition(48));
    }

    // ---- the rules

    @Test
    public void hidingTheDefaultSymptomResetsTheDefaultToOverall() {
        SymptomRepo repo = new SymptomRepo(context);
        repo.addSymptomLabel("Migraine");
        // The default is stored as an id here: 24.
        repo.updateSettingsDefaultSymptomId(HEADACHE);
        start(true);
        openSettings();
        click(R.id.customizeButton);

        click(customizeList().getCheckedTextBox(2)); // not the default: kept
        assertEquals(HEADACHE, repo.getDefaultSymptomID());
        // Hiding the label that is the default puts the default back to 0, overall.
        click(customizeList().getCheckedTextBox(HEADACHE));
        assertEquals(0, repo.getDefaultSymptomID());
        click(customizeList().getCheckedTextBox(HEADACHE)); // ticked again: default stays overall
        assertEquals(1, label(HEADACHE).getIsActive());
        assertEquals(0, repo.getDefaultSymptomID());

        // Hiding the default through an added symptom's menu resets it as well.
        repo.updateSettingsDefaultSymptomId(FIRST_ADDED);
        tapMenu(0, R.id.menu_show);
        assertEquals(0, repo.getDefaultSymptomID());
    }

    @Test
    public void addedSymptomTakesTheIdAfterTheHighestAndLevelZeroOnEveryDate() {
        SymptomRepo repo = new SymptomRepo(context);
        repo.addSymptomLabel("Migraine"); // no records yet: only the label
        assertEquals("Migraine", label(FIRST_ADDED).getSymptomIDLabel());
        // An added label with no records present inserts no record rows.
        assertEquals(0, repo.getRowCount());
        ArrayList<SymptomLabel> synced = new ArrayList<>();
        // A label with id 60 is inserted as it comes, so the next added label takes 61, one past
        // the highest id, and not 49.
        synced.add(new SymptomLabel("Synced", 60));
        repo.insertSymptomLabelArrayList(synced);
        record(noon(3), "note", HEADACHE, 5);
        record(noon(1), "note", 0, 2);

        repo.addSymptomLabel("Itch");
        // Itch gets a level-0 row on each of the two existing dates.
        assertEquals(61, repo.getSymptomLabelIdLastAdded());
        ArrayList<Symptom> itch = repo.getRecordsByIdFromDateToDate(61, 0, Long.MAX_VALUE);
        assertEquals(2, itch.size());
        for (Symptom s : itch) assertEquals(0, s.getLevel());
        // Records are counted by date, so this is 2, not the number of rows.
        assertEquals(2, repo.getNumberOfRecords());
        // 51 levels on noon(3): 48 built-in labels plus Migraine, Synced and Itch.
        assertEquals(51, repo.getRecordLevelsByDate(noon(3)).size());
    }

    @Test
    public void inactiveLabelsAreLeftOutOfActiveListsAndAverages() {
        SymptomRepo repo = new SymptomRepo(context);
        repo.addSymptomLabel("Migraine");
        record(noon(3), "note", 0, 2, 1, 9, 2, 4, FIRST_ADDED, 6);
        record(noon(2), "note", 0, 4, 1, 9, 2, 8, FIRST_ADDED, 8);
        // Hiding label 1 leaves 48 of the 49 labels active.
        repo.updateSymptomLabelIsActive(label(1), 0);

        ArrayList<SymptomLabel> active = repo.getSymptomLabelsActive();
        assertEquals(48, active.size());
        assertEquals(48, repo.getNumberOfSymptomLabelsActive());
        // Position 1 now holds id 2, because id 1 is left out.
        assertEquals(2, active.get(1).getSymptomID());
        assertEquals("Migraine", active.get(47).getSymptomIDLabel());
        assertEquals(48, repo.getRecordLevelsByDateActive(noon(3)).size());

        // Each active label is averaged over the two dates: overall (2 + 4) / 2 = 3, anxiety (4 +
        // 8) / 2 = 6, Migraine (6 + 8) / 2 = 7.
        ArrayList<Integer> averages = repo.getAverageFromDateToDateActive(noon(4), noon(1));
        assertEquals(48, averages.size());
        assertEquals(3, (int) averages.get(0));
        assertEquals(6, (int) averages.get(1)); // anxiety, not the hidden abdominal pain
        assertEquals(7, (int) averages.get(47));

        repo.updateSettingsDefaultSymptomId(2); // a spinner position, not an id
        // Id 2 sits at position 1 once id 1 is hidden.
        assertEquals(1, repo.getDefaultSymptomIDPosition());
        repo.updateSettingsDefaultSymptomId(1); // hidden: the spinners fall back to overall
        // A hidden default gives position 0, overall.
        assertEquals(0, repo.getDefaultSymptomIDPosition());
    }
}
