/*
 * Lets a user register a new account with email and password through Firebase Authentication. A
 * tap on the create button first passes a 2-second double-tap guard. createAccount then checks the
 * trimmed email and the two password fields locally, showing a toast and focusing the offending
 * field on the first failure. Only when every check passes does it start the delayed progress
 * dialog and call Firebase. The completion callback either navigates to the logged-in page or maps
 * the failure's exception type to a toast, then stops the dialog in both cases, and a second
 * button leaves for the login page.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.HelperEmailAddress;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.R;

public class SyncCreateAccount extends DelayedProgressDialogFragment {

    private FirebaseAuth mAuth;
    private TextInputEditText emailTextView, passwordTextView1, passwordTextView2;
    private Button buttonCreateAccount, buttonGoLogin;
    private NavController navController;
    private NestedScrollView scrollView;
    /**
     * Elapsed-realtime milliseconds of the last accepted create tap; taps within 2000 ms of it are
     * dropped and do not move it.
     */
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.synccreateaccount, container, false);

        mAuth = FirebaseAuth.getInstance();

        emailTextView = view.findViewById(R.id.emailTextView);
        emailTextView.requestFocus();
        passwordTextView1 = view.findViewById(R.id.passwordTextView1);
        passwordTextView2 = view.findViewById(R.id.passwordTextView2);

        buttonCreateAccount = view.findViewById(R.id.buttonCreateAccount);
        buttonCreateAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // PREVENT DOUBLE_CLICK LISTENER
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // Only accepted taps move the mark: taps at 10000, 11500 and 12100 ms run, are
                // skipped (1500 < 2000) and run (2100 since 10000).
                mLastClickTime = SystemClock.elapsedRealtime();

                // Only the email is trimmed; passwords keep their spaces, so a leading or trailing
                // space counts toward the length and must appear in both fields to match.
                createAccount(emailTextView.getText().toString().trim(), passwordTextView1.getText().toString(), passwordTextView2.getText().toString());
            }
        });

        buttonGoLogin = view.findViewById(R.id.buttonGoLogin);
        buttonGoLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardHider.hideKeyboardFrom(getContext(), getView());
                navController = Navigation.findNavController(v);
                navController.navigate(R.id.action_syncCreateAccount_to_syncLogin);
            }
        });

        // Set after the listeners are attached, but the guard reads the field at click time, so a
        // fresh view has no open window and the first tap passes.
        mLastClickTime = 0;

        scrollView = view.findViewById(R.id.scrollView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getString(R.string.create_new_account_title));

        // Each new view of the form starts at its top.
        scrollView.smoothScrollTo(0,0);
        // Stored for the Firebase callback in createAccount, which navigates without a view of its
        // own.
        navController = Navigation.findNavController(view);
    }



    /**
     * Checks run in a fixed order: email format, empty password, length under 6, then match. Each
     * stops at the first failure; for example, a valid email with passwords abc12 and abc12 stops
     * at length 5 < 6 before the match is tested. Only then is the Firebase request sent.
     */
    private void createAccount(String email, String password, String password2) {

        // HIDE THE KEYBOARD
        KeyboardHider.hideKeyboardFrom(getContext(), getView());

        if (!HelperEmailAddress.isEmailValid(email)) {
            Toast.makeText(getActivity(),
                    getString(R.string.please_enter_a_valid_email_address_msg),
                    Toast.LENGTH_SHORT).show();
            emailTextView.requestFocus();
            return;
        }
        // Empty and short passwords get the same at-least-6 message; focus goes to the first
        // password field.
        if (password.length()==0) {
            Toast.makeText(getActivity(),
                    getString(R.string.password_must_be_at_least_6_characters_long_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }
        if (password.length()<6) {
            Toast.makeText(getActivity(),
                    getString(R.string.password_must_be_at_least_6_characters_long_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }
        // A mismatch also puts focus on the first password field, not the second.
        if (! password.equals(password2)) {
            Toast.makeText(getActivity(),
                    getString(R.string.passwords_do_not_match_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }

        // Display the progress dialog after delay
        startDialog();

        // Passing the activity ties the listener to its lifecycle, so Play services removes it
        // when the activity stops.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            // On success Firebase has also signed the new user in, and the
                            // logged-in page reads that current user.
                            navController.navigate(R.id.action_syncCreateAccount_to_syncLoggedin);
                            Toast.makeText(getActivity(),
                                    getString(R.string.account_creation_successful_msg),
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // The exception type picks the message; any type not matched below
                            // falls to the generic failure toast.
                            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.an_account_already_exists_with_the_entered_email_address_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                emailTextView.requestFocus();

                            } else if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                                // Firebase's own password rule rejected it; the message matches
                                // the local 6-character check.
                                Toast.makeText(getActivity(),
                                        getString(R.string.password_must_be_at_least_6_characters_long_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                passwordTextView1.requestFocus();

                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // Firebase rejected the email format even though
                                // HelperEmailAddress accepted it, so focus returns to the email
                                // field.
                                Toast.makeText(getActivity(),
                                        getString(R.string.could_not_create_account_bad_email_address_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                emailTextView.requestFocus();

                            } else if (task.getException() instanceof FirebaseNetworkException) {
                                // A network failure leaves focus where it is, since nothing in the
                                // form is wrong.
                                Toast.makeText(getContext(),
                                        getString(R.string.no_internet_connection_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else if (task.getException() instanceof FirebaseTooManyRequestsException) {
                                // Firebase is throttling requests; the form is left unchanged.
                                Toast.makeText(getActivity(),
                                        getString(R.string.too_many_failed_attempts_please_try_again_later_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else {
                                Toast.makeText(getActivity(),
                                        getString(R.string.account_creation_failed_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        // Hide the progress dialog
                        stopDialog();
                    }

                });
    }

}
