// Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException, written for this project
// because the library is not available here: the stand-in sign-in service raises it for a password
// under 6 characters. As in the real library it is an invalid-credentials exception.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
