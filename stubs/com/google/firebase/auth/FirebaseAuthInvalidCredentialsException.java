// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException, written for this project
// because the library is not available here: the stand-in sign-in service raises it for a wrong
// password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
