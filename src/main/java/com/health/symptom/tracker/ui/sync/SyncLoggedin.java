/*
 * Shows the signed-in user's email and offers log out, sync, and links to change the password or
 * email. Sync reloads the current Firebase user first. On success it hands the progress dialog to
 * AsyncTaskFirst and returns without stopping it. Otherwise it maps the error to a toast or, when
 * Firebase reports the user as invalid, signs out with a hint to log in again. Log out signs out
 * through FirebaseUI and returns to the login page only while this page is still the current
 * destination; the nav controller set in onViewCreated serves both the change buttons and that
 * sign-out callback.
 */
package com.health.symptom.tracker.ui.sync;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.health.symptom.tracker.AsyncTaskFirst;
import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.R;

public class SyncLoggedin extends DelayedProgressDialogFragment {

    private FirebaseAuth mAuth;
    private TextView emailTextView;
    private Button buttonLogOut, buttonChangePassword, buttonChangeEmail;
    private String userEmail;
    private RelativeLayout buttonSyncNow;
    private NavController navController;
    private NestedScrollView scrollView;
    /**
     * Elapsed-realtime milliseconds of the last accepted sync tap; taps within 2000 ms of it are
     * ignored and do not move it.
     */
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.syncloggedin, container, false);

        mAuth = FirebaseAuth.getInstance();

        emailTextView = view.findViewById(R.id.emailTextView);

        buttonLogOut = view.findViewById(R.id.buttonLogOut);
        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A manual log out passes false, so no extra toast follows the navigation.
                logOut(false);
            }
        });

        buttonSyncNow = view.findViewById(R.id.buttonSyncNow);
        buttonSyncNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // PREVENT DOUBLE_CLICK LISTENER
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                sync();
            }
        });

        buttonChangePassword = view.findViewById(R.id.buttonChangePassword);
        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // navController is set in onViewCreated, which runs before any tap can reach this
                // listener.
                navController.navigate(R.id.action_syncLoggedin_to_syncChangePassword);
            }
        });

        buttonChangeEmail = view.findViewById(R.id.buttonChangeEmail);
        buttonChangeEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navController.navigate(R.id.action_syncLoggedin_to_syncChangeEmail);
            }
        });

        // The guard reads this field at click time, so resetting it after attaching the listener
        // still lets the first tap of a fresh view through.
        mLastClickTime = 0;

        scrollView = view.findViewById(R.id.scrollView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getString(R.string.my_account_title));
        // Filled on every view creation from the cached Firebase user, not from a server reload.
        drawPage();
        scrollView.smoothScrollTo(0,0);
        navController = Navigation.findNavController(view);
    }



    private void sync() {

        // DISPLAY THE PROGRESS DIALOG AFTER DELAY
        startDialog();

        // reload refreshes the cached user from the server, so a deleted or disabled account
        // surfaces as FirebaseAuthInvalidUserException before any sync starts; getCurrentUser()
        // must not be null here.
        mAuth.getCurrentUser().reload()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {

                        if (task.isSuccessful()) {
                            // The sync task takes over the progress dialog
                            new AsyncTaskFirst(getActivity(), getProgressDialog())
                                    .execute();
                            // Returning skips the stopDialog call below, leaving the dialog open
                            // for the sync task.
                            return;
                        } else {
                            if (task.getException() instanceof FirebaseNetworkException) {
                                Toast.makeText(getContext(), getString(R.string.no_internet_connection_msg), Toast.LENGTH_SHORT).show();
                            } else if  (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                // The account no longer validates, so sign out and show the log-in
                                // hint; stopDialog still runs below.
                                logOut(true);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.could_not_sync_msg), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Hide the progress dialog
                        stopDialog();
                    }
                });
    }

    /**
     * Requires a signed-in user, because getCurrentUser() is dereferenced without a check.
     */
    private void drawPage() {

        // SET LOGGED IN USER
        userEmail = mAuth.getCurrentUser().getEmail();
        emailTextView.setText("" + userEmail);

    }


    /**
     * reloaded marks a sign-out forced by a failed sync reload; it adds a toast asking the user to
     * log in again.
     */
    private void logOut(final boolean reloaded) {
        AuthUI.getInstance()
                .signOut(getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                        // A second tap's sign-out completes after the first one left this page.
                        if (navController.getCurrentDestination().getId() != R.id.syncLoggedin) return;
                        navController.navigate(R.id.action_syncLoggedin_to_syncLogin);
                        if (reloaded) {
                            Toast.makeText(getContext(), getString(R.string.log_in_to_synchronize_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }



}
