/*
 * Tests the report screens reached through More → Reports: creating a PDF from stored records,
 * listing saved PDFs, and sharing or deleting them. Records are seeded directly through
 * SymptomRepo, and storage permission is granted before the second tap. The PDF is read back with
 * iText to check its summary, averages and notes. Opening and e-mailing are checked on the chooser
 * the activity starts: the intent it wraps must carry a content URI under the provider's reports
 * path and a read grant. The report list is reached by fixed child positions under reportLayout,
 * so those helpers depend on that layout's nesting.
 */
package com.health.symptom.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.health.symptom.tracker.ui.report.Report;
import com.health.symptom.tracker.ui.report.ReportAttach;
import com.health.symptom.tracker.ui.report.ReportCreate;
import com.health.symptom.tracker.ui.report.ReportView;
import com.health.symptom.tracker.ui.view_average.ViewAverageFragment;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Reports (jobs 10–14): More → Reports, create the PDF, view, open, e-mail and delete reports. */
public class ReportTest extends AppTest {

    /**
     * Content URIs for files in the reports folder are this prefix plus the encoded file name.
     */
    private static final String PROVIDER = "content://com.health.symptom.tracker.provider/reports/";

    /** FileProvider caches its roots per process; each test has a new external storage folder. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is reached by reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Stores one record at noon, daysAgo days back: every symptom at level, with a note. */
    private long record(int daysAgo, int level, String note) {
        SymptomRepo repo = new SymptomRepo(context);
        long date = noon(daysAgo);
        ArrayList<Symptom> list = new ArrayList<>();
        // One equal level per label makes every average equal that level when a single record is
        // in range.
        for (SymptomLabel label : repo.getSymptomLabels()) list.add(new Symptom(label.getSymptomID(), level, date));
        repo.insertRecord(list);
        repo.insertNote(date, note);
        return date;
    }

    /** More → Reports: the storage permission is asked; the user grants it and taps again. */
    private void openReportsMenu() {
        click(R.id.navigation_more);
        click(R.id.reportButton);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The first tap only requests permission; the Report page is not open yet.
        assertFalse(page() instanceof Report);
        // Consumed here so the next chosen call reads the app's own chooser and not this entry.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.reportButton);
        assertTrue(page() instanceof Report);
    }

    /** Taps "Create" (the screen ignores taps within 2 s of opening its clock). */
    private void tapCreate() {
        // Three seconds on the main looper pass the 2 s guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(R.id.buttonCreateReport);
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "HealthSymptomTracker");
    }

    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, and a newline between pages keeps words from joining across
        // page ends.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        reader.close();
        return text.toString();
    }

    /** The chooser the app started last, and the intent it offers. */
    private Intent chosen(String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT holds the intent the user picks an app for; the read-grant
        // flag lets that app open the content URI.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent;
    }

    private static File reportFile(String name) throws Exception {
        // mkdirs comes first because the folder is only made when a report is written; an empty
        // file is enough for the list.
        folder().mkdirs();
        File file = new File(folder(), name);
        file.createNewFile();
        return file;
    }

    /** The rows of the report list, each [name part, menu part]. */
    private ViewGroup list() {
        // The first child of reportLayout holds one group, and that group's children are the rows.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.reportLayout)).getChildAt(0)).getChildAt(0);
    }

    private ViewGroup row(int i) {
        return (ViewGroup) list().getChildAt(i);
    }

    private int rows() {
        return list().getChildCount();
    }

    private String rowName(int i) {
        return ((TextView) ((ViewGroup) row(i).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Opens row i's menu and picks the item. */
    private void menu(int i, int itemId) {
        // Child 1 of a row is its menu part; tapping it opens a popup whose item is then triggered
        // directly.
        click(row(i).getChildAt(1));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void createReportWithNotesThroughApp() throws Exception {
        long first = record(5, 2, "first note");
        long blank = record(3, 4, "  ");
        record(1, 7, "last note");
        start(true);
        openReportsMenu();
        // The same id serves the Report page's Create button and the form's own; this tap opens
        // the form, and tapCreate submits it.
        click(R.id.buttonCreateReport);
        assertTrue(page() instanceof ReportCreate);
        ((Spinner) activity.findViewById(R.id.spinnerSymptomId)).setSelection(2);
        // The spinner, set to selection 2, chose Anxiety; ticking the box adds notes and puts
        // "notes" in the file name.
        click(R.id.checkBox);
        tapCreate();

        String from = HelperDate.getFormattedDateForReport(first);
        String to = HelperDate.getFormattedDateForReport(System.currentTimeMillis());
        // The name runs from the first record's date to today, then the chosen symptom, then
        // "notes".
        File pdf = new File(folder(), from + " to " + to + " Anxiety notes.pdf");
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Health Symptom Tracker Report"));
        assertTrue(text, text.contains("Start date: " + HelperDate.getFormattedDateMMMddYYYY(first)));
        assertTrue(text, text.contains("End date: " + HelperDate.getFormattedDateMMMddYYYY(System.currentTimeMillis())));
        // Days count five days back through today inclusive, which is six. Every label averages
        // (2+4+7)/3 = 4.33, printed as 4.
        assertTrue(text, text.contains("Number of days: 6"));
        assertTrue(text, text.contains("Number of records: 3"));
        assertTrue(text, text.contains("Symptom: Anxiety"));
        assertTrue(text, text.contains("Overall 4\nAbdominal pain 4\nAnxiety 4"));
        assertTrue(text, text.contains("Vomiting 4"));
        assertTrue(text, text.contains("Notes:"));
        assertTrue(text, text.contains(HelperDate.getFormattedDateForReportNote(first) + "\nfirst note"));
        assertTrue(text, text.contains("last note"));
        // The record with the whitespace-only note gets no dated entry in the notes section.
        assertFalse("blank note skipped", text.contains(HelperDate.getFormattedDateForReportNote(blank)));

        Intent view = chosen(Intent.ACTION_VIEW);
        // The file name is URI-encoded because it contains spaces.
        assertEquals(Uri.parse(PROVIDER + Uri.encode(pdf.getName())), view.getData());
        assertEquals("application/pdf", view.getType());
        // After creating, the app starts the chooser and goes back to the home averages page.
        assertTrue(page() instanceof ViewAverageFragment);
    }

    @Test
    public void reportWithoutNotesAndEmptyRangeMakesNoFile() throws Exception {
        record(10, 3, "hidden note");
        record(2, 5, "other note");
        start(true);
        openReportsMenu();
        click(R.id.buttonCreateReport);
        // Days eight to four back hold neither record; the records sit ten and two days back.
        pickDate(range().buttonFrom, 8);
        pickDate(range().buttonTo, 4);
        tapCreate();
        assertEquals("No data, report not created", ShadowToast.getTextOfLatestToast());
        // No folder means nothing was written, and no activity was started.
        assertFalse(folder().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(page() instanceof ReportCreate);

        // Widening to today takes in only the record two days back; the box is unticked, so there
        // is no notes section.
        pickDate(range().buttonTo, 0);
        tapCreate();
        File[] files = folder().listFiles();
        assertEquals(1, files.length);
        // With the spinner left unchanged, the name ends in Overall.
        assertTrue(files[0].getName().endsWith(" Overall.pdf"));
        String text = pdfText(files[0]);
        assertTrue(text, text.contains("Number of records: 1"));
        assertTrue(text, text.contains("Overall 5"));
        assertFalse(text, text.contains("Notes:"));
        assertFalse(text, text.contains("other note"));
    }

    @Test
    public void viewListsNewestFirstOpensEmailsAndDeletes() throws Exception {
        File older = reportFile("older.pdf");
        // Backdating by a minute sets the order: the list runs by last-modified time, newest
        // first.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = reportFile("newer.pdf");
        start(true);
        openReportsMenu();
        click(R.id.buttonViewReport);
        assertTrue(page() instanceof ReportView);
        assertEquals(2, rows());
        assertEquals("newer.pdf", rowName(0));
        assertEquals("older.pdf", rowName(1));
        screenshot(activity.getWindow().getDecorView(), "reports_view");

        // Tapping a row's name part opens the file, like the menu's Open item below.
        click(row(0).getChildAt(0));
        assertEquals(Uri.parse(PROVIDER + "newer.pdf"), chosen(Intent.ACTION_VIEW).getData());
        menu(1, R.id.menu_open);
        assertEquals(Uri.parse(PROVIDER + "older.pdf"), chosen(Intent.ACTION_VIEW).getData());
        menu(1, R.id.menu_email);
        Intent mail = chosen(Intent.ACTION_SEND);
        assertEquals(Uri.parse(PROVIDER + "older.pdf"), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Health Symptom Tracker Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Delete asks first: No keeps the file, while Yes removes it and leaves one row in the
        // list.
        menu(1, R.id.menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("older.pdf", ((TextView) confirm.findViewById(R.id.popupTextViewFileName)).getText().toString());
        click(confirm.findViewById(R.id.noButton));
        assertTrue(older.exists());
        menu(1, R.id.menu_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yesButton));
        assertFalse(older.exists());
        assertEquals(1, rows());
        assertEquals("newer.pdf", rowName(0));
    }

    @Test
    public void emailTapsAttachFileAndEmptyFolderShowsNoReports() throws Exception {
        start(true);
        openReportsMenu();
        click(R.id.buttonViewReport);
        // The folder has not been created yet, so the page shows only the no-reports text instead
        // of a list.
        assertNull(activity.findViewById(R.id.reportLayout));
        assertEquals(activity.getString(R.string.noreports_text),
                ((TextView) ((ViewGroup) page().getView()).getChildAt(0)).getText().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // An existing but empty folder still gives no list.
        folder().mkdirs();
        click(R.id.buttonAttachReport);
        assertTrue(page() instanceof ReportAttach);
        assertNull(activity.findViewById(R.id.reportLayout));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        File report = reportFile("report.pdf");
        click(R.id.buttonAttachReport);
        // On the attach page, a tap on the name mails the file instead of opening it.
        click(row(0).getChildAt(0));
        Intent mail = chosen(Intent.ACTION_SEND);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Uri.parse(PROVIDER + "report.pdf"), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(0, R.id.menu_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yesButton));
        assertFalse(report.exists());
        // After the last delete the list remains but has no rows.
        assertEquals(0, rows());
    }
}
