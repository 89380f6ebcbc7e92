// Stand-in for Firebase Auth's FirebaseAuthException (com.google.firebase:firebase-auth), written
// for this project because that library is not available here. Like the real class it extends
// com.google.firebase.FirebaseException.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
