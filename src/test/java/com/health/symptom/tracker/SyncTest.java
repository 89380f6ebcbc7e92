/*
 * Robolectric tests drive the More → Sync pages: creating an account, logging in and out, changing
 * the password and e-mail, resetting the password, and syncing to the server and back after the
 * local database is deleted. FirebaseAuth.getInstance() is shared by all tests, so each test
 * starts by signing out, and newEmail() hands out an e-mail address that no earlier test used.
 * type() sets a field's text by id. tap() moves the clock on 3 s before clicking, so a button's 2
 * s guard never swallows the tap. syncNow() runs the AsyncTask chain on a real background thread
 * and keeps alternating it with the main looper until the window is touchable again.
 */
package com.health.symptom.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.health.symptom.tracker.ui.sync.SyncLoggedin;
import com.health.symptom.tracker.ui.sync.SyncLogin;
import com.health.symptom.tracker.ui.sync.SyncResetPassword;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Accounts and sync (More → Sync): create, log in and out, change password and e-mail, reset, sync. */
public class SyncTest extends AppTest {

    /** The stand-in sign-in service keeps its accounts for the whole JVM: each test uses new e-mails. */
    private static int accounts;

    @Before
    public void signedOut() {
        // Signing out makes every test start on the login page, whatever user an earlier test left
        // signed in.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void createAccountLogOutAndLogIn() throws Exception {
        start(true);
        openSync();
        assertTrue(page() instanceof SyncLogin);
        screenshot(activity.getWindow().getDecorView(), "login");
        String email = newEmail();

        click(R.id.buttonCreateAccount);
        createAccount(email, "abc12", "abc12");
        // The password checks come in this order: 5 characters are rejected, then a mismatch is
        // rejected, and only then is the account created.
        assertToast(R.string.password_must_be_at_least_6_characters_long_msg);
        createAccount(email, "abc123", "abc124");
        assertToast(R.string.passwords_do_not_match_msg);
        createAccount(email, "abc123", "abc123");
        assertToast(R.string.account_creation_successful_msg);
        assertTrue(page() instanceof SyncLoggedin);
        // The logged-in page shows the account's e-mail.
        assertEquals(email, text(R.id.emailTextView));
        screenshot(activity.getWindow().getDecorView(), "account");

        // A second tap before the sign-out completes does not log out again from the login page.
        activity.findViewById(R.id.buttonLogOut).performClick();
        click(R.id.buttonLogOut);
        assertTrue(page() instanceof SyncLogin);
        // After the sign-out no current user remains.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        click(R.id.buttonCreateAccount);
        createAccount(email, "xyz789", "xyz789");
        // Creating an account again with the same e-mail is refused.
        assertToast(R.string.an_account_already_exists_with_the_entered_email_address_msg);
        click(R.id.buttonGoLogin);

        logIn(email, "abc124", false);
        assertToast(R.string.password_is_incorrect_try_again_msg);
        // "no" + email was never created, and it gets the disabled-or-deleted message rather than
        // the wrong-password one.
        logIn("no" + email, "abc123", false);
        assertToast(R.string.your_account_has_been_disabled_or_deleted_msg);
        assertTrue(page() instanceof SyncLogin);
        logIn(email, "abc123", true);
        assertTrue(page() instanceof SyncLoggedin);
        // Logging in with remember ticked stores saveLogin = true.
        SharedPreferences prefs = activity.getSharedPreferences("loginPrefs", 0);
        assertTrue(prefs.getBoolean("saveLogin", false));

        click(R.id.buttonLogOut);
        // With saveLogin stored, the login page comes back with the e-mail filled in and the box
        // ticked.
        assertEquals(email, text(R.id.emailTextView));
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void changePasswordAndEmailThenResetPassword() throws Exception {
        start(true);
        openSync();
        click(R.id.buttonCreateAccount);
        createAccount(newEmail(), "abc123", "abc123");

        click(R.id.buttonChangePassword);
        type(R.id.passwordCurrentTextView, "abc999");
        type(R.id.passwordTextView1, "new456");
        type(R.id.passwordTextView2, "new456");
        tap(R.id.buttonChangePassword);
        // Changing the password needs the current one; abc999 is refused and abc123 is accepted.
        assertToast(R.string.current_password_is_incorrect_try_again_msg);
        type(R.id.passwordCurrentTextView, "abc123");
        tap(R.id.buttonChangePassword);
        assertToast(R.string.password_updated_msg);

        String email = newEmail();
        click(R.id.buttonChangeEmail);
        type(R.id.passwordCurrentTextView, "abc123");
        type(R.id.emailTextView, email);
        tap(R.id.buttonChangeEmail);
        // The old password abc123 no longer matches after the change, so the e-mail change is
        // refused until new456 is given.
        assertToast(R.string.password_is_incorrect_try_again_msg);
        type(R.id.passwordCurrentTextView, "new456");
        tap(R.id.buttonChangeEmail);
        assertToast(R.string.email_address_updated_msg);
        assertTrue(page() instanceof SyncLoggedin);
        assertEquals(email, text(R.id.emailTextView));

        click(R.id.buttonLogOut);
        // The new e-mail and the new password log in together.
        logIn(email, "new456", false);
        assertTrue(page() instanceof SyncLoggedin);

        click(R.id.buttonLogOut);
        // The e-mail typed on the login page is carried to the reset page.
        type(R.id.emailTextView, email);
        click(R.id.buttonForgotPassword);
        assertTrue(page() instanceof SyncResetPassword);
        assertEquals(email, text(R.id.emailTextView));
        tap(R.id.buttonResetPassword);
        assertToast(R.string.syncresetpassword_email_sent_msg);
        // A sent reset returns to the login page; an unknown address stays on the reset page.
        assertTrue(page() instanceof SyncLogin);
        click(R.id.buttonForgotPassword);
        type(R.id.emailTextView, "no" + email);
        tap(R.id.buttonResetPassword);
        assertToast(R.string.your_account_has_been_disabled_or_deleted_msg);
        assertTrue(page() instanceof SyncResetPassword);
    }

    @Test
    public void syncWithoutInternetThenRoundTrip() throws Exception {
        // The connection check runs the command held in this property, and the tests expect it to
        // be set to a ping of the local host. syncNow restores that value after its runs.
        assertEquals("ping -c 1 127.0.0.1", System.getProperty("symptom.tracker.ping"));
        start(true);
        SymptomRepo repo = new SymptomRepo(context);
        repo.addSymptomLabel("Sleep");
        long day = 24 * 3600 * 1000L;
        for (long date : new long[]{noon(5), noon(2)}) {
            ArrayList<Symptom> levels = new ArrayList<>();
            for (SymptomLabel label : repo.getSymptomLabels()) {
                // Levels run 0 to 10 and differ by label and by date: for day number 19000 and id
                // 3, (19000 + 3) % 11 = 6.
                levels.add(new Symptom(label.getSymptomID(), (int) ((date / day + label.getSymptomID()) % 11), date));
            }
            repo.insertRecord(levels);
            repo.insertNote(date, "note " + date);
        }
        // The data are snapshotted before syncing so they can be compared after the restore.
        String records = records(repo);
        String notes = repo.getNoteFromDateToDate(0, Long.MAX_VALUE).toString();

        openSync();
        click(R.id.buttonCreateAccount);
        createAccount(newEmail(), "abc123", "abc123");
        // The command false always exits non-zero, so the check reports no internet connection.
        syncNow("false");
        assertToast(R.string.no_internet_connection_msg);
        syncNow("ping -c 1 127.0.0.1");
        assertToast(R.string.synchronization_sucessful_msg);

        // Deleting main.db removes every local record and note, and the same repo then reports
        // none.
        context.deleteDatabase("main.db");
        assertTrue(repo.zeroEntries());
        assertEquals("[]", repo.getNoteFromDateToDate(0, Long.MAX_VALUE).toString());
        syncNow("ping -c 1 127.0.0.1");
        assertToast(R.string.synchronization_sucessful_msg);
        // The records, notes and the added label all come back from the server; records() sorts
        // its rows, so the order they are restored in does not matter.
        assertEquals(records, records(repo));
        assertEquals(notes, repo.getNoteFromDateToDate(0, Long.MAX_VALUE).toString());
        assertEquals("Sleep", repo.getSymptomLabel(repo.getSymptomLabelIdLastAdded()));
    }

    private static String newEmail() {
        return "user" + (++accounts) + "@example.com";
    }

    private void openSync() {
        click(R.id.navigation_more);
        click(R.id.syncButton);
    }

    private void createAccount(String email, String password, String confirm) {
        type(R.id.emailTextView, email);
        type(R.id.passwordTextView1, password);
        type(R.id.passwordTextView2, confirm);
        tap(R.id.buttonCreateAccount);
    }

    private void logIn(String email, String password, boolean remember) {
        type(R.id.emailTextView, email);
        type(R.id.passwordTextView1, password);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(remember);
        tap(R.id.buttonGoLogin);
    }

    /**
     * Taps "Sync now" and lets the AsyncTask chain run on a real background thread to its end.
     * The connection check is to use the ping command given: the tests' own command is set back
     * once the background work is done, before the UI thread runs on.
     */
    private void syncNow(String ping) throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // AsyncTasks now run on this single real thread instead of being queued on the test
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The property is set before the tap so the connection check of this sync reads it.
        System.setProperty("symptom.tracker.ping", ping);
        tap(R.id.buttonSyncNow);
        // The loop runs at most 10 rounds while the window is locked. Waiting on an empty task on
        // the single thread means every task submitted before it has finished. idle() then runs
        // the main-thread steps, which may start the next task.
        for (int i = 0; i < 10 && windowLocked(); i++) {
            background.submit(() -> { }).get();
            System.setProperty("symptom.tracker.ping", "ping -c 1 127.0.0.1");
            idle();
        }
        background.shutdown();
        // A touchable window means the whole chain ended within the 10 rounds.
        assertFalse(windowLocked());
    }

    private boolean windowLocked() {
        // The window counts as locked while FLAG_NOT_TOUCHABLE is set in its flags.
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** Clicks a button that ignores taps within 2 s of the last one, 3 s after it. */
    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        click(id);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void assertToast(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static String records(SymptomRepo repo) {
        // Each record becomes "date/id=level", and the strings are sorted as text, so two
        // databases with the same rows compare equal whatever order the rows come back in.
        ArrayList<String> rows = new ArrayList<>();
        for (Symptom s : repo.getRecordsAll()) {
            rows.add(s.getDate() + "/" + s.getSymptom_ID() + "=" + s.getLevel());
        }
        String[] sorted = rows.toArray(new String[0]);
        Arrays.sort(sorted);
        return Arrays.toString(sorted);
    }
}
