// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth), written for this
// project because that library is not available here. It is a plain sign-in service kept in the
// process: accounts (e-mail -> uid and password) live in static maps for the life of the JVM, and
// there is no network and no e-mail. Its answers come from real checks: a badly formatted e-mail,
// an e-mail already used, a password under 6 characters, an unknown e-mail, a wrong password.
// Every call returns a real, already completed com.google.android.gms.tasks.Task, so listeners
// added to it run on the main thread (posted to the main looper).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {

    static final int MIN_PASSWORD_LENGTH = 6;

    private static final Pattern EMAIL = Pattern.compile("^[^\\s@]+@[^\\s@.]+(\\.[^\\s@.]+)+$");

    /** Guards the account maps and the signed-in user. */
    static final Object LOCK = new Object();

    /** Accounts by lower-cased e-mail, and by uid. */
    private static final Map<String, Account> BY_EMAIL = new HashMap<>();
    private static final Map<String, Account> BY_UID = new HashMap<>();

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    /** One stored account. */
    static final class Account {
        final String uid;
        String email;
        String password;

        Account(String uid, String email, String password) {
            this.uid = uid;
            this.email = email;
            this.password = password;
        }
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when no one is signed in. */
    public FirebaseUser getCurrentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /** Creates the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (LOCK) {
            if (!isEmailValid(email)) {
                return Tasks.forException(invalidEmail());
            }
            if (BY_EMAIL.containsKey(key(email))) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
                return Tasks.forException(weakPassword());
            }
            Account account = new Account(UUID.randomUUID().toString(), email, password);
            BY_EMAIL.put(key(email), account);
            BY_UID.put(account.uid, account);
            return Tasks.forResult(signIn(account));
        }
    }

    /** Signs in an existing account. An empty password counts as a wrong one. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (LOCK) {
            if (!isEmailValid(email)) {
                return Tasks.forException(invalidEmail());
            }
            Account account = BY_EMAIL.get(key(email));
            if (account == null) {
                return Tasks.forException(userNotFound());
            }
            if (password == null || !password.equals(account.password)) {
                return Tasks.forException(wrongPassword());
            }
            return Tasks.forResult(signIn(account));
        }
    }

    /** "Sends" a reset mail: only checks that the account exists; nothing is sent. */
    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (LOCK) {
            if (!isEmailValid(email)) {
                return Tasks.forException(invalidEmail());
            }
            if (!BY_EMAIL.containsKey(key(email))) {
                return Tasks.forException(userNotFound());
            }
            return Tasks.forResult(null);
        }
    }

    /** Forgets the signed-in user; the accounts stay. */
    public void signOut() {
        synchronized (LOCK) {
            currentUser = null;
        }
    }

    // ---- used by FirebaseUser (all called while holding LOCK) ----

    static Account accountByUid(String uid) {
        return BY_UID.get(uid);
    }

    static Account accountByEmail(String email) {
        return email == null ? null : BY_EMAIL.get(key(email));
    }

    static void changeEmail(Account account, String newEmail) {
        BY_EMAIL.remove(key(account.email));
        account.email = newEmail;
        BY_EMAIL.put(key(newEmail), account);
    }

    static void deleteAccount(Account account) {
        BY_EMAIL.remove(key(account.email));
        BY_UID.remove(account.uid);
        FirebaseUser user = INSTANCE.currentUser;
        if (user != null && user.getUid().equals(account.uid)) {
            INSTANCE.currentUser = null;
        }
    }

    static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                "The email address is badly formatted.");
    }

    static FirebaseAuthInvalidCredentialsException wrongPassword() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                "The password is invalid.");
    }

    static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier.");
    }

    static FirebaseAuthWeakPasswordException weakPassword() {
        return new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                "The given password is invalid.",
                "Password should be at least " + MIN_PASSWORD_LENGTH + " characters");
    }

    private AuthResult signIn(Account account) {
        final FirebaseUser user = new FirebaseUser(account.uid, account.email);
        currentUser = user;
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }

    private static String key(String email) {
        return email.toLowerCase(Locale.ROOT);
    }
}
