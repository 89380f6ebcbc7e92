// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException, written for this project
// because the library is not available here: the stand-in sign-in service raises it for an e-mail
// address that another account already uses.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
