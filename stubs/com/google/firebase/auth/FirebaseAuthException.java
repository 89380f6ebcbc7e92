// Stand-in for Firebase Auth's FirebaseAuthException (com.google.firebase:firebase-auth),
// written for this project because that library is not available here. Like the real class it
// extends com.google.firebase.FirebaseException and carries an error code such as
// "ERROR_WRONG_PASSWORD".
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
