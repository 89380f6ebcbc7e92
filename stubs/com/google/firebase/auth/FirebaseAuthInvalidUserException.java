// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException, written for this project because
// the library is not available here: the stand-in sign-in service raises it for an e-mail that has
// no account.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
