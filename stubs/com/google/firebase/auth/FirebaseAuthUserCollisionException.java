// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException, written for this project
// because the library is not available here. Raised by the stand-in sign-in service when an
// e-mail address is already used by another account.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
