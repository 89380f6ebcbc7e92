// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth), written for this
// project because that library is not available here. It is a plain sign-in service kept in the
// process: the accounts (FirebaseUser objects by e-mail) live for the life of the JVM, and nothing
// goes over the network or sends mail. Its answers come from real checks: an e-mail already used,
// a password under 6 characters, an e-mail without an account, a wrong password. Every call
// returns a real, already completed com.google.android.gms.tasks.Task, whose listeners run on the
// main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    /** The accounts, by e-mail. */
    static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when no one is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Creates the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (ACCOUNTS.containsKey(email)) {
            return Tasks.forException(emailInUse());
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException(
                    "Password should be at least 6 characters"));
        }
        FirebaseUser user = new FirebaseUser(email, password);
        ACCOUNTS.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = ACCOUNTS.get(email);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException(
                    "There is no user record corresponding to this identifier."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(wrongPassword());
        }
        return signIn(user);
    }

    /** Succeeds when the e-mail has an account; no mail is sent. */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (!ACCOUNTS.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException(
                    "There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    /** Forgets the signed-in user; the accounts stay. */
    public void signOut() {
        currentUser = null;
    }

    static FirebaseAuthUserCollisionException emailInUse() {
        return new FirebaseAuthUserCollisionException(
                "The email address is already in use by another account.");
    }

    static FirebaseAuthInvalidCredentialsException wrongPassword() {
        return new FirebaseAuthInvalidCredentialsException("The password is invalid.");
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
