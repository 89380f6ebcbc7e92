// Stand-in for Firebase Auth's FirebaseUser, written for this project because the library is not
// available here. It is the signed-in account of the stand-in FirebaseAuth; every operation acts
// on the account stored in the process and returns a real, already completed Task (listeners run
// on the main thread). An operation on an account that no longer exists fails with
// FirebaseAuthInvalidUserException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private volatile String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Re-reads the stored account: fails when it was deleted. */
    public Task<Void> reload() {
        synchronized (FirebaseAuth.LOCK) {
            FirebaseAuth.Account account = FirebaseAuth.accountByUid(uid);
            if (account == null) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            email = account.email;
            return Tasks.forResult(null);
        }
    }

    /** Checks the e-mail/password credential against this user's stored account. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (credential == null) {
            throw new IllegalArgumentException("credential must not be null");
        }
        synchronized (FirebaseAuth.LOCK) {
            FirebaseAuth.Account account = FirebaseAuth.accountByUid(uid);
            if (account == null) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            if (!FirebaseAuth.isEmailValid(credential.email)) {
                return Tasks.forException(FirebaseAuth.invalidEmail());
            }
            FirebaseAuth.Account other = FirebaseAuth.accountByEmail(credential.email);
            if (other == null) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            if (other != account) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH",
                        "The supplied credentials do not correspond to the signed-in user."));
            }
            if (!credential.password.equals(account.password)) {
                return Tasks.forException(FirebaseAuth.wrongPassword());
            }
            return Tasks.forResult(null);
        }
    }

    /** Changes the account's e-mail; an address used by another account is a collision. */
    public Task<Void> updateEmail(String newEmail) {
        synchronized (FirebaseAuth.LOCK) {
            FirebaseAuth.Account account = FirebaseAuth.accountByUid(uid);
            if (account == null) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            if (!FirebaseAuth.isEmailValid(newEmail)) {
                return Tasks.forException(FirebaseAuth.invalidEmail());
            }
            FirebaseAuth.Account other = FirebaseAuth.accountByEmail(newEmail);
            if (other != null && other != account) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            FirebaseAuth.changeEmail(account, newEmail);
            email = newEmail;
            return Tasks.forResult(null);
        }
    }

    /** Changes the account's password; under 6 characters is a weak password. */
    public Task<Void> updatePassword(String newPassword) {
        synchronized (FirebaseAuth.LOCK) {
            FirebaseAuth.Account account = FirebaseAuth.accountByUid(uid);
            if (account == null) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            if (newPassword == null || newPassword.length() < FirebaseAuth.MIN_PASSWORD_LENGTH) {
                return Tasks.forException(FirebaseAuth.weakPassword());
            }
            account.password = newPassword;
            return Tasks.forResult(null);
        }
    }

    /**
     * Deletes the stored account and signs it out. The app does not call this; it lets a test
     * make the "account disabled or deleted" answers (FirebaseAuthInvalidUserException) happen.
     */
    public Task<Void> delete() {
        synchronized (FirebaseAuth.LOCK) {
            FirebaseAuth.Account account = FirebaseAuth.accountByUid(uid);
            if (account == null) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            FirebaseAuth.deleteAccount(account);
            return Tasks.forResult(null);
        }
    }
}
