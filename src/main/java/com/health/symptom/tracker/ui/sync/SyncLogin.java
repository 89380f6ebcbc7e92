package com.health.symptom.tracker.ui.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.health.symptom.tracker.DelayedProgressDialogFragment;
import com.health.symptom.tracker.HelperEmailAddress;
import com.health.symptom.tracker.KeyboardHider;
import com.health.symptom.tracker.R;

/**
 * Screen for logging in with a Firebase email and password account. It links to account creation
 * and password reset. When "remember me" is ticked, a successful log in stores the email in
 * "loginPrefs" ("saveLogin" and "username"), and the email field is filled from there next time.
 */
public class SyncLogin extends DelayedProgressDialogFragment {

    private FirebaseAuth mAuth;
    private TextInputEditText emailTextView, passwordTextView1;
    private Button buttonGoLogin, buttonCreateAccount, buttonForgotPassword;
    private CheckBox checkBox;
    private NavController navController;
    private NestedScrollView scrollView;

    private SharedPreferences sharedPreferences;

    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.synclogin, container, false);

        mAuth = FirebaseAuth.getInstance();

        emailTextView = view.findViewById(R.id.emailTextView);
        emailTextView.requestFocus();
        passwordTextView1 = view.findViewById(R.id.passwordTextView1);
        checkBox = view.findViewById(R.id.checkBox);

        // Fill in the remembered email. Focus then goes to the password, the only field left.
        sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("saveLogin", false)) {
            emailTextView.setText(sharedPreferences.getString("username", ""));
            checkBox.setChecked(true);
            passwordTextView1.requestFocus();
        }

        buttonGoLogin = view.findViewById(R.id.buttonGoLogin);
        buttonGoLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // PREVENT DOUBLE_CLICK LISTENER
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    // A tap within 2000 ms of the last accepted tap is dropped, so one quick
                    // double tap sends one request.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Only the email is trimmed. Spaces in a password count as characters.
                logIn(emailTextView.getText().toString().trim(), passwordTextView1.getText().toString());
            }
        });

        buttonCreateAccount = view.findViewById(R.id.buttonCreateAccount);
        buttonCreateAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardHider.hideKeyboardFrom(getContext(), getView());
                navController.navigate(R.id.action_syncLogin_to_syncCreateAccount);
            }
        });

        buttonForgotPassword = view.findViewById(R.id.buttonForgotPassword);
        buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardHider.hideKeyboardFrom(getContext(), getView());
                Bundle bundle = new Bundle();
                // The reset screen starts from the address typed here, which may be empty, and is
                // told that no one is signed in.
                bundle.putString("email", emailTextView.getText().toString().trim());
                bundle.putBoolean("userLoggedIn", false);
                navController.navigate(R.id.action_syncLogin_to_syncResetPassword, bundle);
            }
        });

        mLastClickTime = 0;

        scrollView = view.findViewById(R.id.scrollView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getString(R.string.synclogin_title));

        scrollView.smoothScrollTo(0,0);
        // The button handlers and the log in callback navigate through this field.
        navController = Navigation.findNavController(view);
    }



    /**
     * The checks run in order: email, then password. The first failure shows its message, focuses
     * the field and returns before Firebase is called.
     */
    private void logIn(final String email, String password) {

        // HIDE THE KEYBOARD
        KeyboardHider.hideKeyboardFrom(getContext(), getView());

        if (!HelperEmailAddress.isEmailValid(email)) {
            Toast.makeText(getActivity(),
                    getString(R.string.please_enter_a_valid_email_address_msg),
                    Toast.LENGTH_SHORT).show();
            emailTextView.requestFocus();
            return;
        }
        if (password.length() == 0) {
            Toast.makeText(getActivity(),
                    getString(R.string.please_enter_your_password_msg),
                    Toast.LENGTH_SHORT).show();
            passwordTextView1.requestFocus();
            return;
        }

        // Display the progress dialog after delay
        startDialog();

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            saveLogin(email);
                            navController.navigate(R.id.action_syncLogin_to_syncLoggedin);

                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                // No account with this email, or it was disabled or deleted.
                                Toast.makeText(getActivity(),
                                        getString(R.string.your_account_has_been_disabled_or_deleted_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                emailTextView.requestFocus();

                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.password_is_incorrect_try_again_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                passwordTextView1.requestFocus();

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
                                        getString(R.string.synclogin_failed_msg),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        // Hide the progress dialog
                        stopDialog();
                    }

                });
    }

    /**
     * Stores or forgets the email by the state of "remember me". Only the two login keys are
     * touched: "loginPrefs" also holds other settings. commit writes synchronously.
     */
    private void saveLogin(String email) {
        if (checkBox.isChecked()) {
            sharedPreferences.edit()
                    .putBoolean("saveLogin", true)
                    .putString("username", email)
                    .commit();
        } else {
            sharedPreferences.edit()
                    .putBoolean("saveLogin", false)
                    .remove("username")
                    .commit();
        }
    }

}
