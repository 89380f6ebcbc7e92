/*
 * Lets a signed-in user change their Firebase account password. onCreateView captures the current
 * user and wires two buttons: one passes the three password fields to changePassword, the other
 * opens the reset-password screen with the account's current address. changePassword checks the
 * fields locally, shows the progress dialog, reauthenticates with the account address and current
 * password, and only then calls updatePassword. Every completed attempt ends in stopDialog.
 * navController is set in onViewCreated, so handlers and callbacks rely on that having run before
 * any click.
 */
package com.health.symptom.tracker.ui.sync;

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
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.R;

public class SyncChangePassword extends DelayedProgressDialogFragment {

    private NavController navController;

    private NestedScrollView scrollView;
    private Button buttonChangePassword, buttonForgotPassword;
    private TextInputEditText passwordCurrentTextView, passwordTextView1, passwordTextView2;

    private FirebaseAuth mAuth;
    /**
     * Fetched once in onCreateView and used for both reauthentication and the password update.
     */
    private FirebaseUser user;

    /**
     * Time of the last accepted change click in SystemClock.elapsedRealtime milliseconds, used to
     * ignore taps within 2000 ms of it.
     */
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syncchangepassword, container,false);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        passwordCurrentTextView = root.findViewById(R.id.passwordCurrentTextView);
        // Initial focus goes to the current-password field, the first one changePassword checks.
        passwordCurrentTextView.requestFocus();

        passwordTextView1 = root.findViewById(R.id.passwordTextView1);

        passwordTextView2 = root.findViewById(R.id.passwordTextView2);

        buttonChangePassword = root.findViewById(R.id.buttonChangePassword);
        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // None of the three fields is trimmed, so spaces are kept as part of each
                // password.
                changePassword(passwordCurrentTextView.getText().toString(), passwordTextView1.getText().toString(), passwordTextView2.getText().toString());
            }
        });

        buttonForgotPassword = root.findViewById(R.id.buttonForgotPassword);
        buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardHider.hideKeyboardFrom(getContext(), getView());
                Bundle bundle = new Bundle();
                // The reset screen receives the address Firebase holds for the signed-in user, and
                // a flag marking the user as logged in.
                bundle.putString("email", mAuth.getCurrentUser().getEmail().toString());
                bundle.putBoolean("userLoggedIn", true);
                navController.navigate(R.id.action_syncChangePassword_to_syncResetPassword, bundle);
            }
        });
        mLastClickTime = 0;

        scrollView = root.findViewById(R.id.scrollView);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.change_password_title));
        scrollView.smoothScrollTo(0,0);
        // The only place navController is set; the button handlers and every navigating callback
        // depend on it.
        navController = Navigation.findNavController(view);
    }

    /**
     * Checks stop at the first failure.
     */
    private void changePassword(final String currentPassword, final String newPassword, String newPasswordConfirm) {
        KeyboardHider.hideKeyboardFrom(getContext(), getView());
        if (currentPassword.length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_your_current_password_msg),
                    Toast.LENGTH_SHORT).show();
            passwordCurrentTextView.requestFocus();
            return;
        }
        else if (newPassword.length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.new_password_must_be_at_least_6_characters_long_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }
        else if (newPassword.length() < 6) {
            Toast.makeText(getActivity(), getString(R.string.new_password_must_be_at_least_6_characters_long_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }
        else if (!newPassword.equals(newPasswordConfirm)) {
            Toast.makeText(getActivity(), getString(R.string.passwords_do_not_match_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }
        else {
            startDialog();
            // Reauthentication pairs the account's current address with the entered current
            // password, not with the new password.
            final AuthCredential credential =
                    EmailAuthProvider
                            .getCredential(user.getEmail().toString(), currentPassword);

            // Prompt the user to re-provide their sign-in credentials
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                // Reached only after reauthentication succeeds, so an incorrect
                                // current password never changes anything.
                                user.updatePassword(newPassword)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    navController.navigate(R.id.action_syncChangePassword_to_syncLoggedin);
                                                    Toast.makeText(getContext(), getString(R.string.password_updated_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                else if (task.getException() instanceof FirebaseNetworkException) {
                                                    Toast.makeText(getContext(), getString(R.string.no_internet_connection_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                else if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                                                    Toast.makeText(getActivity(), getString(R.string.new_password_must_be_at_least_6_characters_long_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                    passwordTextView1.requestFocus();
                                                }
                                                else if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                                    logOut();
                                                }
                                                else {
                                                    Toast.makeText(getContext(), getString(R.string.could_not_change_password_msg),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                // Runs after every update outcome, the logOut branch
                                                // included, closing the dialog started in
                                                // changePassword.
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
                                    // Invalid credentials during reauthentication means the
                                    // current password was wrong, so focus returns to that field.
                                    Toast.makeText(getActivity(), getString(R.string.current_password_is_incorrect_try_again_msg),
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
                                    Toast.makeText(getContext(), getString(R.string.could_not_change_password_msg),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Closes the dialog on each failed reauthentication;
                                // updatePassword was not called in this case.
                                stopDialog();
                            }
                        }
                    });
        }
    }

    // Log the user out and return the app to a logged out state if they've tried to login using an invalid Firebase user
    private void logOut() {
        // The completion listener ignores whether sign-out succeeded; either way it navigates to
        // login and shows the disabled-or-deleted message.
        AuthUI.getInstance()
                .signOut(getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        navController.navigate(R.id.action_syncChangePassword_to_syncLogin);
                        Toast.makeText(getContext(), getString(R.string.your_account_has_been_disabled_or_deleted_msg), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
