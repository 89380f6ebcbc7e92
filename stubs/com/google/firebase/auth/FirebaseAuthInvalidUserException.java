// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException, written for this project because
// the library is not available here. Raised by the stand-in sign-in service when the e-mail has no
// account or the signed-in account no longer exists.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
