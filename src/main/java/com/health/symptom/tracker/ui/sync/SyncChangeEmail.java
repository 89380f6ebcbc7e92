/*
 * Lets a signed-in user change the email address on their Firebase account. onCreateView captures
 * the current user and wires two buttons: one passes the typed address and password to
 * changeEmail, the other opens the reset-password screen. changeEmail checks the input, shows the
 * progress dialog, reauthenticates with the account's current address and the entered password,
 * and only if that succeeds asks Firebase to update the address. Every completed attempt ends in
 * stopDialog. navController is set in onViewCreated, so the button handlers and async callbacks
 * rely on that having run before any click.
 */
package com.health.symptom.tracker.ui.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.HelperEmailAddress;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.R;

public class SyncChangeEmail extends DelayedProgressDialogFragment {

    private NavController navController;

    private NestedScrollView scrollView;
    private Button buttonChangeEmail, buttonForgotPassword;
    private TextInputEditText passwordCurrentTextView, emailTextView;

    /**
     * Assigned only after a successful address update, when the saved-login preference is checked.
     */
    private SharedPreferences sharedPreferences;

    private FirebaseAuth mAuth;
    /**
     * Fetched once in onCreateView and reused for both reauthentication and the update, so it is
     * whoever was signed in when the screen was built.
     */
    private FirebaseUser user;

    /**
     * Time of the last accepted change click in SystemClock.elapsedRealtime milliseconds, compared
     * against a 2000 ms window to drop repeated taps.
     */
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syncchangeemail, container,false);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        passwordCurrentTextView = root.findViewById(R.id.passwordCurrentTextView);
        // Initial focus goes to the password field, which changeEmail validates first.
        passwordCurrentTextView.requestFocus();

        emailTextView = root.findViewById(R.id.emailTextView);

        buttonChangeEmail = root.findViewById(R.id.buttonChangeEmail);
        buttonChangeEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The address is trimmed of surrounding spaces, but the password is passed as
                // typed, so leading or trailing spaces count as part of it.
                changeEmail(emailTextView.getText().toString().trim(), passwordCurrentTextView.getText().toString());
            }
        });

        buttonForgotPassword = root.findViewById(R.id.buttonForgotPassword);
        buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardHider.hideKeyboardFrom(getContext(), getView());
                Bundle bundle = new Bundle();
                // The reset screen gets the address Firebase holds for the signed-in user, not
                // what was typed into the email field, plus a flag marking the user as logged in.
                bundle.putString("email", mAuth.getCurrentUser().getEmail().toString());
                bundle.putBoolean("userLoggedIn", true);
                navController.navigate(R.id.action_syncChangeEmail_to_syncResetPassword, bundle);
            }
        });
        mLastClickTime = 0;

        scrollView = root.findViewById(R.id.scrollView);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.change_email_title));
        scrollView.smoothScrollTo(0,0);
        // The only place navController is set; the click handlers and every callback that
        // navigates depend on it.
        navController = Navigation.findNavController(view);
    }

    /**
     * The password is checked before the address, so with both fields empty only the password
     * message shows; a failed check returns without starting the dialog or any network call.
     */
    private void changeEmail(final String email, String password) {
        KeyboardHider.hideKeyboardFrom(getContext(), getView());
        if (password.length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_your_password_msg),
                    Toast.LENGTH_SHORT).show();
            passwordCurrentTextView.requestFocus();
            return;
        }
        else if (!HelperEmailAddress.isEmailValid(email)) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_a_valid_email_address_msg),
                    Toast.LENGTH_SHORT).show();
            emailTextView.requestFocus();
            return;
        }
        else {
            startDialog();
            // Reauthentication pairs the address Firebase already has for the user with the
            // entered password; the new address plays no part until updateEmail.
            final AuthCredential credential =
                    EmailAuthProvider
                            .getCredential(user.getEmail().toString(), password);

            // Prompt the user to re-provide their sign-in credentials
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                // Reached only from the reauthentication success branch, so a
                                // wrong password never triggers an update.
                                user.updateEmail(email)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    navController.navigate(R.id.action_syncChangeEmail_to_syncLoggedin);

                                                    // Save the new email address to SharedPreferences if the username is being saved between app sessions
                                                    sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                                                    if (sharedPreferences.getBoolean("saveLogin", false)) {
                                                        sharedPreferences.edit().putString("username", email).commit();
                                                    }

                                                    Toast.makeText(getContext(), getString(R.string.email_address_updated_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                                    Toast.makeText(getActivity(), getString(R.string.an_account_already_exists_with_the_entered_email_address_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                    emailTextView.requestFocus();
                                                }
                                                else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                                    Toast.makeText(getActivity(), getString(R.string.could_not_change_email_address_bad_email_address_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                    emailTextView.requestFocus();
                                                }
                                                else if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                                    // The account was disabled or deleted, so the user
                                                    // is signed out and sent to the login screen.
                                                    logOut();
                                                }
                                                else if (task.getException() instanceof FirebaseTooManyRequestsException) {
                                                    Toast.makeText(getActivity(), getString(R.string.too_many_failed_attempts_please_try_again_later_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                else if (task.getException() instanceof FirebaseNetworkException) {
                                                    Toast.makeText(getContext(), getString(R.string.no_internet_connection_msg),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                                else {
                                                    Toast.makeText(getContext(), getString(R.string.could_not_change_email_address_msg),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                                // Runs after every update outcome, the logOut branch
                                                // included, so the dialog started in changeEmail is
                                                // closed once per attempt.
                                                stopDialog();
                                            }
                                        });
                            }
                            else {
                                if (task.getException() instanceof FirebaseNetworkException) {
                                    Toast.makeText(getContext(), getString(R.string.no_internet_connection_msg),
                                            Toast.LENGTH_SHORT).show();
                                }
                                else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    // A failed reauthentication with invalid credentials means the
                                    // entered password was wrong, so focus returns to the password
                                    // field.
                                    Toast.makeText(getActivity(), getString(R.string.password_is_incorrect_try_again_msg),
                                            Toast.LENGTH_SHORT).show();
                                    passwordCurrentTextView.requestFocus();
                                }
                                else if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                    logOut();
                                }
                                else if (task.getException() instanceof FirebaseTooManyRequestsException) {
                                    Toast.makeText(getActivity(), getString(R.string.too_many_failed_attempts_please_try_again_later_msg),
                                            Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(getContext(), getString(R.string.could_not_change_email_address_msg),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Closes the dialog on each failed reauthentication; in that case
                                // updateEmail was never called.
                                stopDialog();
                            }
                        }
                    });
        }
    }

    // Log the user out and return the app to a logged out state if they've tried to login using an invalid Firebase user
    private void logOut() {
        // The completion listener does not check whether sign-out succeeded; either way it
        // navigates to login and shows the disabled-or-deleted message.
        AuthUI.getInstance()
                .signOut(getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        navController.navigate(R.id.action_syncChangeEmail_to_syncLogin);
                        Toast.makeText(getContext(), getString(R.string.your_account_has_been_disabled_or_deleted_msg), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
