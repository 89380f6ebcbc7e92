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
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.HelperEmailAddress;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.R;

/**
 * Screen that sends a password reset email. It is reached from the login screen (arguments: the
 * typed email, userLoggedIn false) and from the change email and change password screens (the
 * account's email, userLoggedIn true). After the email is sent it goes back to the screen it came
 * from.
 */
public class SyncResetPassword extends DelayedProgressDialogFragment {

    private FirebaseAuth mAuth;
    private TextInputEditText emailTextView;
    private Button buttonResetPassword;
    private NavController navController;
    private NestedScrollView scrollView;
    private boolean userLoggedIn;
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.syncresetpassword, container, false);

        mAuth = FirebaseAuth.getInstance();

        emailTextView = view.findViewById(R.id.emailTextView);
        emailTextView.requestFocus();

        // The navigation graph gives both arguments defaults: no email, not signed in.
        emailTextView.setText(getArguments().getString("email"));
        userLoggedIn = getArguments().getBoolean("userLoggedIn");

        buttonResetPassword = view.findViewById(R.id.buttonResetPassword);
        buttonResetPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // PREVENT DOUBLE_CLICK LISTENER
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    // One quick double tap sends one email.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                resetPassword(emailTextView.getText().toString().trim());
            }
        });

        mLastClickTime = 0;

        scrollView = view.findViewById(R.id.scrollView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getString(R.string.syncresetpassword_title));

        scrollView.smoothScrollTo(0,0);
        navController = Navigation.findNavController(view);
    }



    /**
     * Checks the email locally, then asks Firebase to send the reset email. Only a sent email
     * leaves the screen; after a failure the user can correct the address and try again.
     */
    private void resetPassword(String email) {

        // HIDE THE KEYBOARD
        KeyboardHider.hideKeyboardFrom(getContext(), getView());

        if (!HelperEmailAddress.isEmailValid(email)) {
            Toast.makeText(getActivity(),
                    getString(R.string.please_enter_a_valid_email_address_msg),
                    Toast.LENGTH_SHORT).show();
            emailTextView.requestFocus();
            return;
        }

        // Display the progress dialog after delay
        startDialog();

        mAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {

                        if (task.isSuccessful()) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.syncresetpassword_email_sent_msg),
                                    Toast.LENGTH_LONG)
                                    .show();
                            navController.popBackStack();

                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                if (userLoggedIn) {
                                    // The signed-in account was disabled or deleted, so the user
                                    // is signed out as on the other account screens.
                                    logOut();
                                } else {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.your_account_has_been_disabled_or_deleted_msg),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    emailTextView.requestFocus();
                                }

                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // Firebase rejected the address itself.
                                Toast.makeText(getActivity(),
                                        getString(R.string.please_enter_a_valid_email_address_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                emailTextView.requestFocus();

                            } else if (task.getException() instanceof FirebaseNetworkException) {
                                Toast.makeText(getContext(),
                                        getString(R.string.no_internet_connection_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else if (task.getException() instanceof FirebaseTooManyRequestsException) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.too_many_failed_attempts_please_try_again_later_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else {
                                Toast.makeText(getActivity(),
                                        getString(R.string.syncresetpassword_failed_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        // Hide the progress dialog
                        stopDialog();
                    }

                });
    }

    // Log the user out and return the app to a logged out state if the signed-in Firebase user is no longer valid
    private void logOut() {
        // There is no action from this screen to login, so the login destination is named
        // directly, popping back to the More page as the other screens' actions to login do.
        // Navigation happens whatever the sign-out result.
        final NavOptions navOptions = new NavOptions.Builder()
                .setPopUpTo(R.id.navigation_more, false)
                .build();
        AuthUI.getInstance()
                .signOut(getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        navController.navigate(R.id.syncLogin, null, navOptions);
                        Toast.makeText(getContext(), getString(R.string.your_account_has_been_disabled_or_deleted_msg), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
