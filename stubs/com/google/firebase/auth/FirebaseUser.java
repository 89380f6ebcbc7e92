// Stand-in for Firebase Auth's FirebaseUser, written for this project because the library is not
// available here. It is one account of the stand-in FirebaseAuth (the signed-in user is the
// stored account itself); every operation acts on it and returns a real, already completed Task,
// whose listeners run on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString();
    private String email;
    String password;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Re-reads the account: it is the stored account, so there is nothing to refresh. */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    /** Checks the credential's password against the account's. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!credential.password.equals(password)) {
            return Tasks.forException(FirebaseAuth.wrongPassword());
        }
        return Tasks.forResult(null);
    }

    /** Moves the account to the new e-mail; an address of another account is a collision. */
    public Task<Void> updateEmail(String newEmail) {
        FirebaseUser other = FirebaseAuth.ACCOUNTS.get(newEmail);
        if (other != null && other != this) {
            return Tasks.forException(FirebaseAuth.emailInUse());
        }
        FirebaseAuth.ACCOUNTS.remove(email);
        email = newEmail;
        FirebaseAuth.ACCOUNTS.put(email, this);
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        password = newPassword;
        return Tasks.forResult(null);
    }
}
