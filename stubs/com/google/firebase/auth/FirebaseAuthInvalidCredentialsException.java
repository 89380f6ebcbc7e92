// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException, written for this project
// because the library is not available here. Raised by the stand-in sign-in service for a wrong
// password or a badly formatted e-mail address.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
